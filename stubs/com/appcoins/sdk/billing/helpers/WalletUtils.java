// Stand-in for AppCoins' WalletUtils (no wallet billing here): no wallet is ever installed.
package com.appcoins.sdk.billing.helpers;

public final class WalletUtils {
    private WalletUtils() {}

    public static boolean hasWalletInstalled() { return false; }
}
