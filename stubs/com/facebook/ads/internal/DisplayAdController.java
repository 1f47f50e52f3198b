// Stand-in for Facebook Audience Network's DisplayAdController (no ad service here): b() loads, e() stops.
package com.facebook.ads.internal;

import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;

public class DisplayAdController {
    /** The listener given to the owning AdView. */
    public AbstractAdListener listener;
    private final Ad ad;
    private int generation;

    public DisplayAdController(Ad ad) { this.ad = ad; }

    public void b() {
        final int started = generation;
        new Handler(Looper.getMainLooper()).post(() -> { if (started == generation && listener != null) listener.a(ad); });
    }

    public void e() { generation++; }
}
