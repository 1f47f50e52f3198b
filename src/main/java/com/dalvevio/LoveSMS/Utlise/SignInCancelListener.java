package com.dalvevio.LoveSMS.Utlise;

import android.content.DialogInterface;

/**
 * The body is empty; the dialog closes through AlertDialog's own dismissal after a button click.
 */
final class SignInCancelListener implements DialogInterface.OnClickListener {

	final SignInDialogFragment dialogFragment;

	SignInCancelListener(SignInDialogFragment signinDialogFragment2) {
		this.dialogFragment = signinDialogFragment2;
	}

	public final void onClick(DialogInterface dialogInterface, int i) {
	}
}
