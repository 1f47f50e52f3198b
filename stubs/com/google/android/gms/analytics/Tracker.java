// Stand-in for Google Analytics' Tracker (no analytics service here): logs hits (tag GAv4) and keeps them.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.*;

public class Tracker {
    /** Every hit sent in this process, oldest first (tests read and clear it). */
    public static final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<>());

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) { this.trackingId = trackingId; }

    public void setScreenName(String name) { screenName = name; }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&tid", String.valueOf(trackingId));
        if (screenName != null) hit.put("&cd", screenName);
        hits.add(hit);
        Log.i("GAv4", "hit " + hit);
    }
}
