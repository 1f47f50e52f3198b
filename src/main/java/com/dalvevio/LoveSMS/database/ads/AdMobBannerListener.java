/*
 * Listens to the small AdMob banner. Once the banner loads, the bottom slot is marked loaded and,
 * if a bottom layout is already known, showBottomBanner runs again so the view gets attached. A
 * click that leaves the app is sent to Analytics.
 */
package com.dalvevio.LoveSMS.database.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

final class AdMobBannerListener extends AdListener
{
    final AdProvider owner;
    final Tracker tracker;

    AdMobBannerListener(AdProvider owner, Tracker tracker)
    {
        this.owner = owner;
        this.tracker = tracker;
    }

    public final void onAdLoaded()
    {
        super.onAdLoaded();
        this.owner.bottomLoaded = true;
        if (this.owner.bottomLayout != null) {
            this.owner.showBottomBanner(this.owner.bottomLayout);
        }
    }

    public final void onAdLeftApplication()
    {
        super.onAdLeftApplication();
        this.tracker.send(new HitBuilders.EventBuilder().setCategory("Admob").setAction("click").setLabel("Admobesviews2").build());
    }
}
