/*
 * Listens to a FacebookAdView, whose size decides the slot: BANNER_HEIGHT_50 fills the bottom slot
 * and any other size fills the top. Like the AdMob listeners, it sets that slot's loaded flag,
 * runs the show method again when a layout is known, and sends clicks to Analytics.
 */
package com.dalvevio.LoveSMS.database.ads;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalvevio.LoveSMS.R;

final class FacebookAdListener extends AbstractAdListener
{
    final AdProvider owner;
    final AdSize size;
    final Tracker tracker;

    FacebookAdListener(AdProvider owner, AdSize size, Tracker tracker)
    {
        this.owner = owner;
        this.size = size;
        this.tracker = tracker;
    }
    public final void onError(Ad ad, final AdError adError)
    {
        super.onError(ad, adError);
        // When a top rectangle fails and the AdMob view is free, the Facebook view is destroyed
        // and the top slot falls back to an AdMob MEDIUM_RECTANGLE. A failed bottom banner gets no
        // fallback.
        if ((this.size.equals(AdSize.RECTANGLE_HEIGHT_250)) && (this.owner.mediumBanner == null))
        {
            this.owner.mediumLoaded = false;
            if (owner.largeBanner != null) {
                this.owner.largeBanner.destroy();
                this.owner.largeBanner = null;
                this.owner.loadAdMobBanner(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE, this.owner.context.getString(R.string.adview0id));

            }
        }
    }

    public final void onAdLoaded(Ad ad)
    {
        super.onAdLoaded(ad);
        if (this.size.equals(AdSize.BANNER_HEIGHT_50))
        {
            this.owner.bottomLoaded = true;
            if (this.owner.bottomLayout != null) {
                this.owner.showBottomBanner(this.owner.bottomLayout);
            }
        }
        else
        {
            this.owner.mediumLoaded = true;
            if (this.owner.topLayout != null) {
                this.owner.showTopBanner(this.owner.topLayout);
            }
        }
    }

    public final void onAdClicked(Ad ad)
    {
        super.onAdClicked(ad);
        this.tracker.send(new HitBuilders.EventBuilder().setCategory("FaceAd").setAction("click").setLabel("Admobesviews2").build());
    }
}
