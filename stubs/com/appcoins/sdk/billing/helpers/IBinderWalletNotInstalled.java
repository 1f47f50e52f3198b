// Stand-in for AppCoins' IBinderWalletNotInstalled (no wallet billing here): a local binder.
package com.appcoins.sdk.billing.helpers;

import android.os.Binder;

public class IBinderWalletNotInstalled extends Binder {
}
