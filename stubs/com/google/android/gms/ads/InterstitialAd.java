// Stand-in for Google Mobile Ads' InterstitialAd (no ad service here): loads succeed; show counts, then closes.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    /** Interstitials shown in this process (tests read and reset it). */
    public static int showCount;

    private final Handler main = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String id) { adUnitId = id; }
    public void setAdListener(AdListener l) { listener = l; }
    public boolean isLoaded() { return loaded; }

    public void loadAd(AdRequest request) {
        main.post(() -> { loaded = true; if (listener != null) listener.onAdLoaded(); });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        showCount++;
        main.post(() -> { if (listener != null) listener.onAdClosed(); });
    }
}
