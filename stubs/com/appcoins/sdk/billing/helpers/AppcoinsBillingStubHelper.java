// Stand-in for AppCoins' AppcoinsBillingStubHelper (no wallet billing here): sells nothing; owns only test-recorded purchases.
package com.appcoins.sdk.billing.helpers;

import android.os.Bundle;
import android.os.IBinder;

import com.appcoins.billing.AppcoinsBilling;

import org.json.JSONObject;

import java.util.ArrayList;

public final class AppcoinsBillingStubHelper implements AppcoinsBilling {
    private static final ArrayList<String> purchased = new ArrayList<>();

    /** Test hook only: getPurchases will report productId as bought. */
    public static synchronized void recordPurchaseForTest(String productId) { purchased.add(productId); }

    /** Test hook only: forgets the recorded purchases. */
    public static synchronized void clearPurchasesForTest() { purchased.clear(); }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>();
        synchronized (AppcoinsBillingStubHelper.class) {
            for (String id : purchased)
                data.add("{\"productId\":" + JSONObject.quote(id) + ",\"packageName\":" + JSONObject.quote(packageName) + ",\"purchaseState\":0}");
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        return result;
    }

    /** No wallet can take payment here: answers 3 (billing unavailable) and no BUY_INTENT. */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 3);
        return result;
    }

    public static class Stub {
        public static AppcoinsBilling asInterface(IBinder binder) { return new AppcoinsBillingStubHelper(); }
    }
}
