/*
 * Once the database operation reports success, launches the prepared share intent and closes
 * SHAREUS; on failure nothing happens and the activity stays open.
 */
package com.dalvevio.LoveSMS;

import android.content.Intent;

import com.dalvevio.LoveSMS.database.DatabaseListener;

final class ShareStartCallback implements DatabaseListener {
    final SHAREUS activity;
    final Intent sharingIntent;

    ShareStartCallback(SHAREUS activity, Intent intent) {
        this.activity = activity;
        sharingIntent = intent;
    }

    @Override
    public void onResult(boolean success, Exception e) {
        if (success) {
            activity.startActivity(sharingIntent);
            activity.finish();
        }
    }

}
