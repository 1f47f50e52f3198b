/*
 * Loads a new interstitial as soon as one is closed, so the next showInterstitial can find it
 * loaded. When the ad leaves the app, an Analytics click event is sent.
 */
package com.dalvevio.LoveSMS.database.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.analytics.HitBuilders;
import com.dalvevio.LoveSMS.AnalyticsSampleApp;

public final class InterstitialAdListener extends AdListener
{
  final AdProvider owner;

  public InterstitialAdListener(AdProvider owner)
  {
    this.owner = owner;
  }

  public final void onAdClosed()
  {
    this.owner.loadInterstitial();
  }

  public final void onAdLeftApplication()
  {
    super.onAdLeftApplication();
      AnalyticsSampleApp.getTracker().send(new HitBuilders.EventBuilder().setCategory("Admob").setAction("click").setLabel("InterstitialAd").build());
  }
}
