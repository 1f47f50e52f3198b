/*
 * Starts the in-app purchase of the "removead" item through the AppCoins billing service. It asks
 * for a buy intent, records the purchase event, then launches the returned PendingIntent so the
 * result comes back to the activity's onActivityResult. A null billing service shows a snackbar,
 * and send or remote failures are reported to analytics.
 */
package com.dalvevio.LoveSMS.Utlise;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;

import com.appcoins.billing.AppcoinsBilling;
import com.appcoins.migrator.Utils;
import com.dalvevio.LoveSMS.R;

public final class RemoveAdsPurchase {
    public static void startPurchase(final String packageName, final Activity activity, final AppcoinsBilling appcoinsBilling, final View view) {
        if (appcoinsBilling != null) {
            try {
                // The first argument is the billing API version, "inapp" marks a one-time product,
                // and the last argument is the developer payload URI built by appendPayload.
                final Bundle buyIntent = appcoinsBilling.getBuyIntent(3, packageName, "removead", "inapp", appendPayload("bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJsaf"));
                Utils.addEventPurchaseIntent(packageName, "removead");
                final PendingIntent pendingIntent = (PendingIntent) buyIntent.getParcelable("BUY_INTENT");
                if (pendingIntent != null) {
                    final IntentSender intentSender = pendingIntent.getIntentSender();
                    if (intentSender != null) {
                        // 1001 is the request code the activity receives with the purchase result.
                        activity.startIntentSenderForResult(intentSender, 1001, new Intent(), 0, 0, 0);
                        return;
                    }
                    // Reached only when the PendingIntent exists but yields no sender; a null
                    // PendingIntent falls through with nothing reported.
                    ExceptionReporter.reportException(new Exception(), "SupportUS:null Sender intent////");
                }
            } catch (IntentSender.SendIntentException e) {
                ExceptionReporter.reportException(e, "SupportUS:supportUS:1/////");
            } catch (RemoteException e2) {
                ExceptionReporter.reportException(e2, "SupportUS:supportUS:2/////");
            }
        } else {
            SnackbarHelper.showSnackbar(R.string.not_suport_on_this_divice, activity, 0, view);
        }
    }

    private static String appendPayload(final String paramString) {

        // A null or empty payload gives the URI without the payload parameter.
        if ((paramString == null) || (paramString.isEmpty())) {
            return "appcoins://appcoins.io" + "?" + "address=" + "YOUR_WALLET_ADDRESS";
        }
        return "appcoins://appcoins.io" + "?" + "address=" + "YOUR_WALLET_ADDRESS" + "&" + "payload=" + paramString;
    }
}
