/*
 * Negative-button handler for SignInDialogFragment that does nothing; AlertDialog closes the
 * dialog on its own.
 */
package com.dalvevio.LoveSMS.Utlise;

import android.content.DialogInterface;

final class SignInCancelListener implements DialogInterface.OnClickListener {

	final SignInDialogFragment dialogFragment;

	SignInCancelListener(SignInDialogFragment dialogFragment) {
		this.dialogFragment = dialogFragment;
	}

	public final void onClick(DialogInterface dialogInterface, int which) {
	}
}
