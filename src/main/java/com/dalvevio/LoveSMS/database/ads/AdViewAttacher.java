package com.dalvevio.LoveSMS.database.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Moves an ad view into the target layout, detaching it from any other parent first, because a
 * view can have only one parent.
 */
final class AdViewAttacher
  implements Runnable
{
  final View view;
  final LinearLayout layout;
  final AdProvider owner;

  AdViewAttacher(AdProvider paramAdProvider, View paramView, LinearLayout paramLinearLayout)
  {
    this.owner = paramAdProvider;
    this.view = paramView;
    this.layout = paramLinearLayout;
  }

  public final void run()
  {
    try
    {
      ViewGroup localViewGroup = (ViewGroup)this.view.getParent();
      if (localViewGroup != null)
      {
        // If the view is already in the target layout nothing happens, so it is never added twice.
        if (!localViewGroup.equals(this.layout))
        {
          localViewGroup.removeView(this.view);
          this.layout.addView(this.view);
        }
      }
      else {
       this.layout.addView(this.view);
      }
    }
    catch (Exception paramListener)
    {
      // Errors are only printed. A null view, before any banner exists, ends up here.
      paramListener.printStackTrace();
    }
  }
}
