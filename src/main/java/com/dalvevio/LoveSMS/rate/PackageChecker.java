/*
 * Tells whether an app with the given package name is installed by scanning the full list of
 * installed applications; the match is exact and case-sensitive.
 */
package com.dalvevio.LoveSMS.rate;

import android.content.Context;
import android.content.pm.ApplicationInfo;

final class PackageChecker {

    static boolean isPackageInstalled( final Context context, final String packageId )
    {
        for ( final ApplicationInfo app : context.getPackageManager().getInstalledApplications( 0 ) )
        {
            if ( app.packageName.equals( packageId ) )
                return true;
        }
        return false;
    }

}
