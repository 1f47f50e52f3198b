/*
 * Dialog button handler that opens the app's store page with an ACTION_VIEW intent.
 */
package com.dalvevio.LoveSMS;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class PlayStoreClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    PlayStoreClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uses the play_store preference if one is stored, otherwise a market URI built from this
        // package name.
        intent.setData(Uri.parse(activity.prefs.getString("play_store",
                "market://details?id=" + activity.getPackageName())));
        activity.startActivity(intent);

    }
}
