// Stand-in for Google Analytics' entry point (no analytics service here): hands out local Trackers.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(String trackingId) { return new Tracker(trackingId); }

    public boolean getAppOptOut() { return false; }

    public void dispatchLocalHits() { Log.i("GAv4", "dispatch: " + Tracker.hits.size() + " hits kept"); }
}
