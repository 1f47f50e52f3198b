/*
 * Handles the dialog's rate button: opens this app's store page, then stops further automatic
 * prompts.
 */
package com.dalvevio.LoveSMS.rate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class PlayStoreClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final RateDialogAction listener;

    PlayStoreClickListener(final Context context, final RateDialogAction listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The store app's package is set only when that app is installed; otherwise
        // setPackage(null) lets any app that views https links open the page.
        context.startActivity(new Intent(Intent.ACTION_VIEW, context.getPackageName() == null ? null : Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())).setPackage(PackageChecker.isPackageInstalled(context, "com.android.vending") ? "com.android.vending" : null)
                );
        RatePrefs.setAgreeToShow(context, false);
    }
}
