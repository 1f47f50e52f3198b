/*
 * Dialog for editing the user's nickname; it pre-fills an input with the current nickname. Its OK
 * button is handled by NickNameSubmitListener, which validates the name, saves it and reports it
 * to the host activity through listener.
 */
package com.dalvevio.LoveSMS.Utlise;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalvevio.LoveSMS.R;

public final class NickNameDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Read by NickNameSubmitListener and set only once onCreateDialog has run.
     */
    EditText nickNameInput;
	NickNameListener listener;

	public final Dialog onCreateDialog(final Bundle bundle) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final View view = getActivity().getLayoutInflater().inflate(R.layout.niknamechange, new LinearLayout(getActivity()), false);
		this.nickNameInput = (EditText)view.findViewById(R.id.changeNikNam);
		this.nickNameInput.setText(UserUtils.getNickname());
		// OK gets a null listener here because its real handler is installed on the button itself
		// below.
		builder.setView(view).setNegativeButton(android.R.string.cancel, this).setPositiveButton(android.R.string.ok, null);
		final AlertDialog dialog = builder.create();
		// show() is called before getButton because the button exists only after the dialog is
		// created, and replacing its click listener keeps the dialog open when validation fails.
		dialog.show();
		final Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		button.setOnClickListener(new NickNameSubmitListener(this, dialog));
		return dialog;
	}

	/**
	 * Cancel is routed here and does nothing more, since the dialog closes by itself.
	 */
	public final void onClick(final DialogInterface dialogInterface, final int button) {

	}

	public final void onActivityCreated(final Bundle bundle) {
		super.onActivityCreated(bundle);

		this.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	public final void onAttach(final Activity activity) {
		super.onAttach(activity);
		try {
			// If the activity does not implement NickNameListener, the exception is swallowed and
			// listener stays null.
			this.listener = (NickNameListener)activity;
		}
		catch (Exception exception) {
		}
	}
}
