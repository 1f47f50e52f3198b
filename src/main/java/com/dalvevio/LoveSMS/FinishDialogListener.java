/*
 * Dialog button handler that closes MainActivity by calling finish, whatever button index it
 * receives.
 */
package com.dalvevio.LoveSMS;

import android.content.DialogInterface;

final class FinishDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    FinishDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }
}
