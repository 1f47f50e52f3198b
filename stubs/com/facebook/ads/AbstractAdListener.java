// Stand-in for Facebook Audience Network's AbstractAdListener (no ad service here): no-op callbacks.
package com.facebook.ads;

public abstract class AbstractAdListener {
    public void onError(Ad ad, AdError error) {}
    public void onAdLoaded(Ad ad) {}
    public void onAdClicked(Ad ad) {}
}
