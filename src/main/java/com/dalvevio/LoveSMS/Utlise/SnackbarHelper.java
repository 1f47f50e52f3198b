package com.dalvevio.LoveSMS.Utlise;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.dalvevio.LoveSMS.R;

public final class SnackbarHelper {

	/**
	 * activity is used only to resolve the action colour, and text is a string resource id.
	 */
	public static void showSnackbar(final int text, final Activity activity, final int duration, final View content) {
        final Snackbar s = Snackbar.make(content, text, duration);
        // This listener does nothing itself.
        final View.OnClickListener listener = new NoOpClickListener();
        // The action always shows "CLOSE"; the snackbar dismisses itself when it is tapped.
        s.setAction("CLOSE", listener);

        // The action colour is set after its text and listener.
        final int color = ContextCompat.getColor(activity, R.color.accent_pink_dark);
        s.setActionTextColor(color);

        // Hand the snackbar to the snackbar manager for display.
        s.show();
	}
}
