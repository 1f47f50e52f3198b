/*
 * Listens to the NativeExpressAdView that AdProvider creates; the size that view was loaded with
 * decides which slot it fills.
 */
package com.dalvevio.LoveSMS.database.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

final class AdMobSizeListener extends AdListener
{
  final AdProvider owner;
  final AdSize size;
  final Tracker tracker;

  AdMobSizeListener(AdProvider owner, AdSize size, Tracker tracker)
  {
    this.owner = owner;
    this.size = size;
    this.tracker = tracker;
  }

  public final void onAdLoaded()
  {
    super.onAdLoaded();
    // MEDIUM_RECTANGLE fills the top slot, and any other size, such as SMART_BANNER, fills the
    // bottom slot. Running the show method again when a layout is set attaches the view, now that
    // the loaded flag is true.
    if (this.size.equals(AdSize.MEDIUM_RECTANGLE))
    {
      this.owner.mediumLoaded = true;
      if (this.owner.topLayout != null)
        this.owner.showTopBanner(this.owner.topLayout);
    }
    else
    {
      this.owner.bottomLoaded = true;
      if (this.owner.bottomLayout != null)
        this.owner.showBottomBanner(this.owner.bottomLayout);
    }
  }

  public final void onAdLeftApplication()
  {
    super.onAdLeftApplication();
    this.tracker.send(new HitBuilders.EventBuilder().setCategory("Admob").setAction("click").setLabel("Admobesviews").build());
  }
}
