/*
 * Builds Parse error records. createErrorRecord makes an "Erorr" object tagged with the place
 * string, then addDeviceInfo stamps it with the app version, the current Parse user if there is
 * one, and a set of Build fields from the device. The same object is filled in and returned, so
 * callers can add more fields before they save it.
 */
package com.dalvevio.LoveSMS.database;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.parse.ParseObject;
import com.parse.ParseUser;

final class ErrorReporter {

    private final Context context;

    public ErrorReporter(final Context context) {
        this.context = context;
    }

    final ParseObject createErrorRecord(final String place) {
        ParseObject object = new ParseObject("Erorr");
        object.put("Erorr_place", place);
        return addDeviceInfo(object);
    }

    public final ParseObject addDeviceInfo(final ParseObject object) {
        // Kept as the version value when context is null, or when the package lookup throws
        // NameNotFoundException.
        String packageVersion = "Context Is null";

        try {
            if (null != context) {
                final PackageInfo packageInfo
                        = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                // Flags 0 asks only for the basic PackageInfo, which is enough to read
                // versionName.
                packageVersion = packageInfo.versionName;
            }
        } catch (final PackageManager.NameNotFoundException ignore) {

        }

        final ParseUser user = ParseUser.getCurrentUser();

        // With no signed-in user, the "User" key is left unset rather than set to null.
        if (null != user) {
            object.put("User", user);
        }

        object.put("App_verstion", packageVersion);

        object.put("BRAND", android.os.Build.BRAND);
        object.put("DEVICE", android.os.Build.DEVICE);
        object.put("DISPLAY", android.os.Build.DISPLAY);
        object.put("FINGERPRINT", android.os.Build.FINGERPRINT);
        object.put("HARDWARE", android.os.Build.HARDWARE);
        object.put("HOST", android.os.Build.HOST);
        object.put("ID", android.os.Build.ID);
        object.put("MANUFACTURER", android.os.Build.MANUFACTURER);
        object.put("MODEL", android.os.Build.MODEL);
        object.put("PRODUCT", android.os.Build.PRODUCT);
        object.put("SERIAL", android.os.Build.SERIAL);
        object.put("TYPE", android.os.Build.TYPE);
        object.put("USER", android.os.Build.USER);
        object.put("android_verstion", android.os.Build.VERSION.RELEASE);

        return object;
    }
}
