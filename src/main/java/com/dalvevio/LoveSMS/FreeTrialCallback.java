/*
 * Handles the lookup of this device's free-trial record. Once three days have passed since the
 * record was created, the locally stored free premium flag is turned off and the record is marked
 * as ended for this installation. Saves go through DatabaseManager.addDeviceInfo and
 * saveEventually. If no record is found, a new one is created for this installation.
 */
package com.dalvevio.LoveSMS;

import com.dalvevio.LoveSMS.database.DatabaseManager;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;

final class FreeTrialCallback implements GetCallback<ParseObject> {
    final MyReceiver receiver;

    FreeTrialCallback(MyReceiver myReceiver) {
        receiver = myReceiver;
    }

    @Override
    public void done(final ParseObject freestatus, ParseException e) {
        if (e == null) {
            // the free period lasts three days
            if (System.currentTimeMillis() > freestatus.getCreatedAt().getTime() + (1000 * 60 * 60 * 24 * 3)) {
                // The record is already ended for this same installation: a lingering local flag
                // is cleared and saved as a hakingUser entry, and the record is saved again if it
                // has no User.
                if (freestatus.getBoolean("freeIsEndded") && freestatus.getString("InstallationId").equals(ParseInstallation.getCurrentInstallation().getInstallationId())) {

                    if (receiver.prefs.getBoolean("freepremuime", false)) {
                        receiver.prefs.edit().putBoolean("freepremuime", false).apply();
                        ParseObject hakingUser = new ParseObject("hakingUser");
                        hakingUser.put("InstallationId", freestatus);
                        DatabaseManager.getInstance().addDeviceInfo(hakingUser).saveEventually();
                    }
                    if (freestatus.getParseUser("User") == null) {
                        DatabaseManager.getInstance().addDeviceInfo(freestatus).saveEventually();
                    }
                } else {
                    // This is the first expiry seen, or the record belongs to another
                    // installation: mark it ended, stamp it with this installation id and turn the
                    // local flag off.
                    freestatus.put("freeIsEndded", true);
                    freestatus.put("InstallationId", ParseInstallation.getCurrentInstallation().getInstallationId());
                    DatabaseManager.getInstance().addDeviceInfo(freestatus).saveEventually();
                    receiver.prefs.edit().putBoolean("freepremuime", false).apply();

                }
            }
        } else if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
            // No record exists yet, so one is created with this installation id; any other error
            // is ignored.
            ParseObject freeUser = new ParseObject("freepremuime");
            freeUser.put("InstallationId", ParseInstallation.getCurrentInstallation()
                    .getInstallationId());

            DatabaseManager.getInstance().addDeviceInfo(freeUser).saveEventually();

        }

    }
}
