/*
 * A preference screen that binds to the AppCoins wallet billing service. It starts the remove-ads
 * purchase when the pref_linke_removed preference reports that access was denied. The purchase
 * result comes back through onActivityResult, where the removead product turns off ads. The
 * instance connection is also kept in a static field, so the bind helper can call
 * onServiceConnected itself when no wallet is installed.
 */
package com.dalvevio.LoveSMS;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.appcoins.billing.AppcoinsBilling;
import com.appcoins.migrator.Utils;
import com.appcoins.sdk.billing.helpers.IBinderWalletNotInstalled;
import com.appcoins.sdk.billing.helpers.WalletUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalvevio.LoveSMS.Utlise.AccessDeniedListener;
import com.dalvevio.LoveSMS.Utlise.ListPreferenceDialogControle;
import com.dalvevio.LoveSMS.Utlise.RemoveAdsPurchase;
import com.dalvevio.LoveSMS.database.DatabaseManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivites extends PreferenceActivity implements AccessDeniedListener {
	static AppcoinsBilling billing;
	private final ServiceConnection billingConnection =  mOnServiceConnectedClassAppCoins =
			new SettingsBillingConnection(this);
	private static volatile SettingsBillingConnection mOnServiceConnectedClassAppCoins;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tracker tracker = AnalyticsSampleApp.getTracker();
		tracker.setScreenName("SettingsActivites");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
		addPreferencesFromResource(R.xml.preference_screen);
		Intent serviceIntent = new Intent("com.appcoins.wallet.iab.action.BIND");
		serviceIntent.setPackage(Utils.getBillingServicePackageProxy());
		bindServiceProxyWallet(this, serviceIntent, billingConnection,
				BIND_AUTO_CREATE);
		// The cast requires preference_screen to declare pref_linke_removed as a
		// ListPreferenceDialogControle. Registering this activity routes its access-denied event
		// to onAccessDenied.
		ListPreferenceDialogControle pref = (ListPreferenceDialogControle) findPreference("pref_linke_removed");
		pref.accessDeniedListener = this ;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null) {
			if (requestCode == 1001) {
				String response = data.getStringExtra("INAPP_PURCHASE_DATA");
				if(resultCode == RESULT_OK) {
					try {
						JSONObject purchase = new JSONObject(response);
						String sku = purchase.getString("productId");
						if (sku.equals("removead")) {
							DatabaseManager.getInstance().getAdController().destroy();
							// Returns result code 707 with the purchase data to the calling
							// activity, and only for the removead product.
							setResult(707, data);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		try{
			Utils.unbindServiceProxyWallet(this,billingConnection);
		}catch (Exception e){
			//nothing
		}
		super.onDestroy();
	}

	@Override
	public final void onAccessDenied() {
		// Passes the static billing field as it stands at call time, along with the list view, to
		// RemoveAdsPurchase.
		RemoveAdsPurchase.startPurchase(
				this.getPackageName(),
				this,
				billing, getListView());
	}
	/**
	 * Check if WalletService is available and binds to it
	 */
	private static boolean bindServiceProxyWallet(Context context,
	                                              Intent serviceIntent, ServiceConnection onDisconnected, int flags) {
		boolean bound = false;
		try {
			// With no wallet, this returns true without binding and feeds the static connection
			// directly. Otherwise it returns the result of bindService, or false if an exception
			// occurs.
			if (!WalletUtils.hasWalletInstalled()) {
				bound = true;
				startWalletWhenNotInstalled();
			} else {
				bound = context.bindService(serviceIntent, onDisconnected, flags);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bound;
	}

	private static void startWalletWhenNotInstalled(){
		ComponentName componentName = new ComponentName("","");
		IBinderWalletNotInstalled service = new IBinderWalletNotInstalled();
		mOnServiceConnectedClassAppCoins.onServiceConnected(componentName,service);
	}
}
