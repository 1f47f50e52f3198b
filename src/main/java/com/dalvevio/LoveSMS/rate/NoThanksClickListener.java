/*
 * Handles the dialog's refusal button by turning off future automatic rating prompts.
 */
package com.dalvevio.LoveSMS.rate;

import android.content.Context;
import android.content.DialogInterface;

final class NoThanksClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final RateDialogAction listener;

    NoThanksClickListener(final Context context, final RateDialogAction listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Only showRateDialogIfNeeded reads this flag, so forceShow or a direct showRateDialog
        // call still shows the dialog.
        RatePrefs.setAgreeToShow(context, false);
    }
}
