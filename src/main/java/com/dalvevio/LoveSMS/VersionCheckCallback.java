/*
 * Stores the latest version info from the server query in prefs: the version code, the store
 * address and whether the update dialog may be cancelled.
 */
package com.dalvevio.LoveSMS;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

final class VersionCheckCallback implements FindCallback<ParseObject> {
    final MyReceiver receiver;

    VersionCheckCallback(MyReceiver myReceiver) {
        receiver = myReceiver;
    }

    @Override
    public void done(final List<ParseObject> versionCodes, ParseException e) {

        if (e == null) {
            // Only the first result is read, so the query's ordering decides which version is
            // used.
            receiver.prefs.edit().putInt("newVerstion", versionCodes.get(0).getInt("versionCode")).apply();
            receiver.prefs.edit().putString("play_store", versionCodes.get(0).getString("play_store")).apply();
            receiver.prefs.edit().putBoolean("updateAppDailogCancelable", versionCodes.get(0).getBoolean("updateAppDailogCancelable")).apply();

        }

    }
}
