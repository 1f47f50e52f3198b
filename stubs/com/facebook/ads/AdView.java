// Stand-in for Facebook Audience Network's AdView (no ad service here): a grey "Ad" box whose loads answer "loaded".
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
    private AbstractAdListener listener;
    /** Raised by each load and by destroy: only the newest load answers, and none after destroy. */
    private int generation;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setMinHeight((int) (size.height * getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AbstractAdListener listener) { this.listener = listener; }

    public void loadAd() {
        final int started = ++generation;
        new Handler(Looper.getMainLooper()).post(() -> { if (started == generation && listener != null) listener.onAdLoaded(this); });
    }

    public void destroy() {
        generation++;
        listener = null;
    }
}
