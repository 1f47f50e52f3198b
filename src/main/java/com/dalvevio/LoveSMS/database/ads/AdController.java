/*
 * The rest of the app uses this class for ads. It owns one AdProvider, forwards banner and enable
 * calls to it, and pauses or resumes the top-slot view. The destroyed flag makes destroy run only
 * once, and it stops interstitials from showing after that.
 */
package com.dalvevio.LoveSMS.database.ads;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

public final class AdController {

    public boolean destroyed = false;
    public final AdProvider provider;

    public AdController(final Context context) {
        provider = new AdProvider(context);
    }

    public final void destroy() {
        if (!destroyed) {
            destroyed = true;
            provider.destroy();
        }
    }

    public final void resume() {
        // Only the top-slot view is resumed, and only when it is a Google AdView; null and other
        // view types are left as they are.
        final View current = provider.getLargeBanner();
        if (current instanceof AdView) {
            ((AdView) current).resume();
        }
    }

    public final void pause() {
        final View current = provider.getLargeBanner();
        if (current instanceof AdView) {
            ((AdView) current).pause();
        }
    }

    public final void showBanner(final LinearLayout layout) {
        provider.showTopBanner(layout);
    }

    public final boolean showInterstitial() {
        if (!destroyed) {
            if (provider.interstitialAd != null && provider.interstitialAd.isLoaded() && provider.enabled) {
                provider.interstitialAd.show();
                return true;
            }
        }
        return false;
    }

    public final void setEnabled(boolean enabled) {
        provider.enabled = enabled;
    }
}
