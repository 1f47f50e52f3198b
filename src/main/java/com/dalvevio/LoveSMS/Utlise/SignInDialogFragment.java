/*
 * Non-cancelable dialog offering a login button. Tapping it asks the host activity, through
 * SignInListener, to start the login and then closes the dialog, while the cancel button only
 * closes it.
 */
package com.dalvevio.LoveSMS.Utlise;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalvevio.LoveSMS.R;

public final class SignInDialogFragment extends DialogFragment implements View.OnClickListener {
    private SignInListener listener;

    public static SignInDialogFragment newInstance() {
        final SignInDialogFragment fragment = new SignInDialogFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public final Dialog onCreateDialog(final Bundle bundle) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View view = getActivity().getLayoutInflater().inflate(R.layout.sing_in, new LinearLayout(getActivity()), false);
        // On releases before ICE_CREAM_SANDWICH_MR1 the login button gets no listener, so tapping
        // it does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            final Button button = (Button)view.findViewById(R.id.face_login_button);
            button.setOnClickListener(this);
        }
        builder.setView(view).setNegativeButton(android.R.string.cancel, new SignInCancelListener(this));
        return builder.create();
    }

    public final void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        // Back presses and outside touches no longer close the dialog, leaving only its two
        // buttons to do so.
        setCancelable(false);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

	/**
	 * Only the login button is handled, and the login request is sent before dismiss.
	 */
	public final void onClick(View view) {
		switch (view.getId()) {
			case R.id.face_login_button:
                listener.onLoginRequested();
                dismiss();
				break;
			default:
                break;
		}
	}

    public final void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is swallowed and leaves listener null.
            listener = (SignInListener) activity;
        } catch (Exception e) {
            // Do nothing
        }
    }
}
