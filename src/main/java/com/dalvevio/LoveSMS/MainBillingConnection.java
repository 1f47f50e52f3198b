/*
 * Connects MainActivity to the AppCoins billing service: on connect it stores the interface on the
 * activity and starts a PurchaseCheckRunnable thread; on disconnect it clears the interface.
 */
package com.dalvevio.LoveSMS;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.appcoins.sdk.billing.helpers.AppcoinsBillingStubHelper;

final class MainBillingConnection implements ServiceConnection {
    final MainActivity activity;

    MainBillingConnection(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.billing = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

        activity.billing = AppcoinsBillingStubHelper.Stub.asInterface(service);
        // Made on the connect callback's thread, so the background check can post UI work back
        // here.
        final Handler handler = new Handler();
        new Thread(new PurchaseCheckRunnable(this, handler)).start();
    }

}
