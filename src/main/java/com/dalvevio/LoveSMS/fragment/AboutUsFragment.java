/*
 * Shows the about screen from fr_aboutus and makes the links in its osama text view respond to
 * taps.
 */
package com.dalvevio.LoveSMS.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvevio.LoveSMS.R;

public final class AboutUsFragment
  extends Fragment
{
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.fr_aboutus, container, false);
  }
  
  public final void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    TextView textView = (TextView)view.findViewById(R.id.osama);
    // The view may be absent from the layout; in that case nothing is wired.
    if (textView != null) {
      textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
  }
}
