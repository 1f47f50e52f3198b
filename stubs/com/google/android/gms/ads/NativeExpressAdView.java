// Stand-in for Google Mobile Ads' NativeExpressAdView (no ad service here): a grey "Ad" box; loads succeed.
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends BaseAdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
