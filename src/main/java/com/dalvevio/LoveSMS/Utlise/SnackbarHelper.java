package com.dalvevio.LoveSMS.Utlise;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.dalvevio.LoveSMS.R;

public final class SnackbarHelper {

	/**
	 * activity is used only to resolve the action colour.
	 */
	public static void showSnackbar(final int textResId, final Activity activity, final int duration, final View content) {
        final Snackbar snackbar = Snackbar.make(content, textResId, duration);
        // This listener does nothing itself.
        final View.OnClickListener listener = new NoOpClickListener();
        // The action always shows "CLOSE"; the snackbar dismisses itself when it is tapped.
        snackbar.setAction("CLOSE", listener);

        // The action colour is set after its text and listener.
        final int color = ContextCompat.getColor(activity, R.color.accent_pink_dark);
        snackbar.setActionTextColor(color);

        // Hand the snackbar to the snackbar manager for display.
        snackbar.show();
	}
}
