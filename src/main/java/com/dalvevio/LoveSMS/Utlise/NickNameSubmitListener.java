/*
 * Validates the nickname typed in NickNameDialogFragment. When it is valid, stores it on the
 * current Parse user, notifies the fragment's listener and closes the dialog.
 */
package com.dalvevio.LoveSMS.Utlise;

import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;

import com.dalvevio.LoveSMS.R;
import com.parse.ParseUser;

final class NickNameSubmitListener implements View.OnClickListener {

    final NickNameDialogFragment fragment;
    final AlertDialog dialog;

    NickNameSubmitListener(NickNameDialogFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        // Length is checked after trimming: "  ab " becomes "ab", which has 2 characters, so it is
        // rejected and the dialog stays open.
        if (fragment.nickNameInput.getText().toString().trim().length() < 3) {
            fragment.nickNameInput.setError(Html.fromHtml("<font color='red'>" + fragment.getString(R.string.shortTextproblem) + "</font>"));
        } else {
            // The saved value is the untrimmed text.
            final String nikName = fragment.nickNameInput.getText().toString();
            final ParseUser currentUser = ParseUser.getCurrentUser();
            currentUser.put("nikName", nikName);
            currentUser.saveEventually(new NickNameSaveCallback(fragment));
            // The listener call and the dismissal run at once, without waiting for saveEventually
            // to finish.
            fragment.listener.onNickNameChanged(nikName);
            dialog.dismiss();
        }
    }
}
