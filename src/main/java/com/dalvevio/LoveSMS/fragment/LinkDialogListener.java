/*
 * Checkbox listener of MessageFragment's share-link dialog: checking stores false under
 * "Link_dailog", so later copy or share taps skip the dialog; unchecking stores true again.
 */
package com.dalvevio.LoveSMS.fragment;

import android.content.DialogInterface;

final class LinkDialogListener implements DialogInterface.OnMultiChoiceClickListener {
    final MessageFragment owner;

    LinkDialogListener(MessageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked)
            owner.prefs.edit().putBoolean("Link_dailog", false).apply();
        else
            owner.prefs.edit().putBoolean("Link_dailog", true).apply();
    }
}
