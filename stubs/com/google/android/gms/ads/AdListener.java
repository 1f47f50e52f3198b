// Stand-in for Google Mobile Ads' AdListener: no-op callbacks to override.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdClosed() {}
    public void onAdLeftApplication() {}
}
