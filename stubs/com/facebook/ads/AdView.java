// Stand-in for Facebook Audience Network's AdView (no ad service here): a grey "Ad" box; a() destroys.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.facebook.ads.internal.DisplayAdController;

public class AdView extends TextView implements Ad {
    /** Set by the caller once it has started the first load. */
    public boolean b_3;
    /** Does the loading; null once destroyed. */
    public DisplayAdController a;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        a = new DisplayAdController(this);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setMinHeight((int) (size.height * getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AbstractAdListener listener) { if (a != null) a.listener = listener; }

    public void a() {
        if (a != null) { a.e(); a.listener = null; a = null; }
    }
}
