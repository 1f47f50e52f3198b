/*
 * Runnable that AdProvider posts to put an ad view into a target layout. A view already in that
 * layout is left alone, and a view held by another parent is removed from it first, since a view
 * can have only one parent.
 */
package com.dalvevio.LoveSMS.database.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

final class AdViewAttacher
  implements Runnable
{
  final View view;
  final LinearLayout layout;
  final AdProvider owner;

  AdViewAttacher(AdProvider owner, View view, LinearLayout layout)
  {
    this.owner = owner;
    this.view = view;
    this.layout = layout;
  }

  public final void run()
  {
    try
    {
      ViewGroup parent = (ViewGroup)this.view.getParent();
      if (parent != null)
      {
        if (!parent.equals(this.layout))
        {
          parent.removeView(this.view);
          this.layout.addView(this.view);
        }
      }
      else {
       this.layout.addView(this.view);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
