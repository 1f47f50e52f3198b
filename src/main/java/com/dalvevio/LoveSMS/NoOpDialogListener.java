/*
 * Dialog button handler with an empty body; the activity it stores is never read here.
 */
package com.dalvevio.LoveSMS;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    NoOpDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
