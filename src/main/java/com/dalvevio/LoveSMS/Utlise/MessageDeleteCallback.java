/*
 * Shows a short snackbar on the activity's drawer_layout view when a background delete of a
 * message finishes: an error text if the delete failed, and a deleted text if it succeeded.
 */
package com.dalvevio.LoveSMS.Utlise;

import android.app.Activity;
import android.support.design.widget.Snackbar;

import com.dalvevio.LoveSMS.R;
import com.parse.DeleteCallback;
import com.parse.ParseException;

final class MessageDeleteCallback implements DeleteCallback {
    final RatingDialog fragment;
    final Activity activity;

    MessageDeleteCallback(RatingDialog fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final void done(ParseException e) {
        // Any non-null exception counts as a failure, and the callback only reports it; nothing is
        // retried.
        if (e != null) {
            SnackbarHelper.showSnackbar(R.string.ErrorOcuer, this.activity, Snackbar.LENGTH_SHORT, this.activity.findViewById(R.id.drawer_layout));
        } else {
            SnackbarHelper.showSnackbar(R.string.deleted, this.activity, Snackbar.LENGTH_SHORT, this.activity.findViewById(R.id.drawer_layout));
        }
    }
}
