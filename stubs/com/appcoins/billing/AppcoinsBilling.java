// Stand-in for AppCoins' billing service interface (no wallet billing here).
package com.appcoins.billing;

import android.os.Bundle;
import android.os.RemoteException;

public interface AppcoinsBilling {
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;
}
