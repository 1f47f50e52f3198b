/*
 * A Facebook AdView that keeps the AdSize it was built with, so AdProvider can use getAdsize to
 * tell which slot the view fills.
 */
package com.dalvevio.LoveSMS.database.ads;

import android.content.Context;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public final class FacebookAdView extends AdView{
    private final AdSize adSize;

    public final AdSize getAdsize()
    {
        return this.adSize;
    }

    public FacebookAdView(Context context, String placementId, AdSize adSize )
    {
        super(context, placementId, adSize);
        this.adSize = adSize;
    }
}
