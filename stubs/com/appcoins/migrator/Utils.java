// Stand-in for AppCoins' migrator Utils (no wallet billing here): wallet package name, unbind, purchase-intent log.
package com.appcoins.migrator;

import android.content.Context;
import android.content.ServiceConnection;
import android.util.Log;

public final class Utils {
    private Utils() {}

    public static String getBillingServicePackageProxy() { return "com.appcoins.wallet"; }

    public static void unbindServiceProxyWallet(Context context, ServiceConnection connection) {
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException notBound) {
            // never bound: no wallet is installed here
        }
    }

    public static void addEventPurchaseIntent(String packageName, String sku) { Log.i("AppCoins", "purchase intent " + packageName + " " + sku); }
}
