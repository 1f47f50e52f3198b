/*
 * Hosts a banner ad. onCreateView keeps the container from the adview_fragments layout, and
 * onStart asks the shared ad controller obtained through DatabaseManager to show the banner there.
 * onResume and onPause forward those lifecycle steps to the same controller.
 */
package com.dalvevio.LoveSMS.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevio.LoveSMS.R;
import com.dalvevio.LoveSMS.database.DatabaseManager;

public final class AdFragment extends Fragment
{
  /**
   * Filled in onCreateView and handed to the ad controller in onStart.
   */
  private LinearLayout adContainer;
  
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    ViewGroup root = (ViewGroup)inflater.inflate(R.layout.adview_fragments, container, false);
    this.adContainer = (LinearLayout)root.findViewById(R.id.AdViewFragments1);
    return root;
  }
  
  public final void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    ((TextView)view.findViewById(R.id.adds)).setMovementMethod(LinkMovementMethod.getInstance());
  }
  
  public final void onStart()
  {
    super.onStart();
    // Each lifecycle step checks destroyed, so removed ads are never loaded, resumed or paused.
    if (!DatabaseManager.getInstance().getAdController().destroyed) {
      DatabaseManager.getInstance().getAdController().showBanner(this.adContainer);
    }
  }
  
  public final void onResume()
  {
    super.onResume();
    if (!DatabaseManager.getInstance().getAdController().destroyed) {
      DatabaseManager.getInstance().getAdController().resume();
    }
  }
  
  public final void onPause()
  {
    if (!DatabaseManager.getInstance().getAdController().destroyed) {
      // The ad is paused before the superclass pause runs, the reverse of the order used in
      // onResume.
      DatabaseManager.getInstance().getAdController().pause();
    }
    super.onPause();
  }
}
