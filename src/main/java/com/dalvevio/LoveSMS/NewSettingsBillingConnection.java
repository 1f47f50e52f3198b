/*
 * Keeps NewSetingActivity's static billing field in step with the AppCoins billing connection: it
 * is set to the service interface on connect and to null on disconnect.
 */
package com.dalvevio.LoveSMS;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.appcoins.sdk.billing.helpers.AppcoinsBillingStubHelper;

final class NewSettingsBillingConnection implements ServiceConnection {
    final NewSetingActivity activity;

    NewSettingsBillingConnection(NewSetingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The field is static, so this clears it for every instance.
        NewSetingActivity.billing = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        NewSetingActivity.billing = AppcoinsBillingStubHelper.Stub.asInterface(service);


    }

}
