/*
 * Click handler for the rating prompt's neutral button that stores the current time, in
 * milliseconds, in the rate preferences.
 */
package com.dalvevio.LoveSMS.rate;

import android.content.Context;
import android.content.DialogInterface;

import java.util.Date;

/**
 * "Later": the prompt waits remindIntervalDays from now before AppRater shows it again.
 */
final class NeutralClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final RateDialogAction listener;

    NeutralClickListener(final Context context, final RateDialogAction listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // apply() writes the preference in the background, so the click returns without waiting
        // for the disk.
        RatePrefs.getEditor(context).putLong(RatePrefs.PREF_REMIND_INTERVAL, new Date().getTime()).apply();
    }
}
