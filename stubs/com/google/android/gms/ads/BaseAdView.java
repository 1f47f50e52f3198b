// Stand-in for the common part of Google Mobile Ads' banner views (no ad service here): a grey "Ad" box; loads succeed.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class BaseAdView extends TextView {
    private String adUnitId;
    private AdListener listener;
    private AdSize adSize;
    private boolean destroyed;

    BaseAdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdUnitId(String id) { adUnitId = id; }
    public void setAdListener(AdListener l) { listener = l; }
    public AdSize getAdSize() { return adSize; }

    public void setAdSize(AdSize size) {
        adSize = size;
        setMinHeight((int) (Math.max(size.getHeight(), 50) * getResources().getDisplayMetrics().density));
    }

    public void loadAd(AdRequest request) {
        // Always reports a load on the main thread and ignores the request, whereas the real SDK
        // fetches an ad and can report failure.
        new Handler(Looper.getMainLooper()).post(() -> { if (!destroyed && listener != null) listener.onAdLoaded(); });
    }

    public void pause() {}
    public void resume() {}
    public void destroy() { destroyed = true; listener = null; }
}
