/*
 * Multi-choice dialog handler that stores the inverse of the checked state under noficationDailog,
 * whatever item index is clicked: checking saves false, unchecking saves true.
 */
package com.dalvevio.LoveSMS;

import android.content.DialogInterface;

final class NotificationChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final MainActivity activity;

    NotificationChoiceListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked) {
            activity.prefs.edit().putBoolean("noficationDailog", false).apply();
        } else {
            activity.prefs.edit().putBoolean("noficationDailog", true).apply();
        }
    }
}
