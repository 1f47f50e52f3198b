/*
 * Positive button of the share-link dialog; it forwards the remove-link request to the host
 * activity through the fragment's listener field.
 */
package com.dalvevio.LoveSMS.fragment;

import android.content.DialogInterface;

final class RemoveLinkListener implements DialogInterface.OnClickListener {
    final MessageFragment owner;

    RemoveLinkListener(MessageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.listener.onRemoveLinkRequested();
    }
}
