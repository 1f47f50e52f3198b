// Stand-in for Google Mobile Ads' AdView (no ad service here): a grey "Ad" box; loads succeed.
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
