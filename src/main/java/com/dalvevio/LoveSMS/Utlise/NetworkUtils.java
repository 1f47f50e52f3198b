/*
 * Connectivity check that asks ConnectivityManager for the active network.
 */
package com.dalvevio.LoveSMS.Utlise;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    /**
     * True while the active network is connected.
     */
    public static boolean isNetworkAvailable(final Context context) {
        final NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, which counts as offline here.
        return info != null && info.isConnected();
    }
}
