/*
 * Reports the result of saving a message that an admin accepted. If the save fails, it shows an
 * error snackbar. If it succeeds, it calls the Parse cloud function "faceShare" with the saved
 * object's id and then shows an accepted snackbar. Both snackbars attach to the activity's
 * drawer_layout view.
 */
package com.dalvevio.LoveSMS.Utlise;

import android.app.Activity;
import android.support.design.widget.Snackbar;

import com.dalvevio.LoveSMS.R;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

import java.util.HashMap;

final class AcceptSaveCallback implements SaveCallback {
    final RatingDialog fragment;
    final Activity activity;
    final ParseObject savedObject;

    AcceptSaveCallback(RatingDialog fragment, Activity activity, ParseObject savedObject) {
        this.fragment = fragment;
        this.activity = activity;
        this.savedObject = savedObject;
    }

    @Override
    public final void done(ParseException e) {
        // A non-null exception means the save failed, so the cloud function is not called in that
        // case.
        if (e != null) {
            SnackbarHelper.showSnackbar(R.string.ErrorOcuer, this.activity, Snackbar.LENGTH_SHORT, this.activity.findViewById(R.id.drawer_layout));
        } else {
            HashMap params = new HashMap();
            params.put("objectid", savedObject.getObjectId());
            ParseCloud.callFunctionInBackground("faceShare", params);
            SnackbarHelper.showSnackbar(R.string.accepted, this.activity, Snackbar.LENGTH_SHORT, this.activity.findViewById(R.id.drawer_layout));
        }
    }
}
