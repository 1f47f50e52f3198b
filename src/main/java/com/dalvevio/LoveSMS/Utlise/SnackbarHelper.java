package com.dalvevio.LoveSMS.Utlise;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.support.design.widget.as;
import android.support.design.widget.be;
import android.support.design.widget.bg;
import android.support.design.widget.bh;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalvevio.LoveSMS.R;

public final class SnackbarHelper {

	/**
	 * activity is used only to resolve the action colour, and text is a string resource id.
	 */
	public static void showSnackbar(final int text, final Activity activity, final int duration, final View content) {
        final Snackbar s = Snackbar.make(content, text, duration);
        // This listener does nothing itself.
        final View.OnClickListener listener = new NoOpClickListener();
        final TextView actionView = s.b_3.getActionView();
        // The literal "CLOSE" is never empty, so the else branch always runs and the action always
        // shows "CLOSE".
        if (TextUtils.isEmpty("CLOSE")) {
            actionView.setVisibility(View.GONE);
            actionView.setOnClickListener(null);
        } else {
            actionView.setVisibility(View.VISIBLE);
            actionView.setText("CLOSE");
            actionView.setOnClickListener(new as(s, listener));
        }

        // The action colour is set after its text and listener.
        final int color = ContextCompat.getColor(activity, R.color.accent_pink_dark);
        s.b_3.getActionView().setTextColor(color);

        // Hand the snackbar to the snackbar manager for display.
        final be manager = be.a();
        final int snackbarDuration = s.c;
        final bg callback = s.d;
        // Every step below reads or writes shared fields, so all of them must stay inside this
        // lock.
        synchronized (manager.a) {
            if (manager.d(callback)) {
                manager.c.b = snackbarDuration;
                manager.b.removeCallbacksAndMessages(manager.c);
                manager.a(manager.c);
            } else {
                if (manager.e(callback)) {
                    manager.d.b = snackbarDuration;
                } else {
                    manager.d = new bh(snackbarDuration, callback);
                }
                if (manager.c == null || !manager.a(manager.c, 4)) {
                    manager.c = null;
                    manager.b();
                }
            }
        }
	}
}
