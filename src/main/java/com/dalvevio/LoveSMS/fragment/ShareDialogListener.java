/*
 * Negative button of the share-link dialog: runs the copy, WhatsApp or share action for the button
 * that opened it, through handleShareAction with the fragment's preferences.
 */
package com.dalvevio.LoveSMS.fragment;

import android.content.DialogInterface;
import android.view.View;

final class ShareDialogListener implements DialogInterface.OnClickListener {
    final MessageFragment owner;
    final View view;

    ShareDialogListener(MessageFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.handleShareAction(view, owner.prefs);
    }
}
