/*
 * Runs on a background thread after billing connects and asks the service for the user's in-app
 * purchases. For each purchase whose product id is removead, it posts RemoveAdRunnable to the
 * handler so the ad state is refreshed on the handler's thread.
 */
package com.dalvevio.LoveSMS;

import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final class PurchaseCheckRunnable implements Runnable {
    final MainBillingConnection owner;
    final Handler handler;

    PurchaseCheckRunnable(MainBillingConnection owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void run() {

        try {
            if (owner.activity.billing != null) {
                final Bundle purchasesBundle = owner.activity.billing
                             .getPurchases(3, owner.activity.getPackageName(), "inapp", null);
                // Response code 0 means success; any other code is skipped without a log.
                if (purchasesBundle.getInt("RESPONSE_CODE") == 0) {
                    final ArrayList<String> purchaseDataList = purchasesBundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                    if (purchaseDataList != null) {
                        for (int i = 0; i < purchaseDataList.size(); i++) {
                            final JSONObject purchaseData = new JSONObject(purchaseDataList.get(i));

                            if (purchaseData.getString("productId").equals("removead") && handler != null) {
                                handler.post(new RemoveAdRunnable(this));
                            }

                        }
                    }

                }
            }
        } catch (RemoteException | JSONException e) {
            e.printStackTrace();
        }
    }

}
