/*
 * Shows the preference screen and, when the pref_linke_removed list preference reports access
 * denied, starts the remove-ads purchase through the billing object held by NewSetingActivity.
 */
package com.dalvevio.LoveSMS;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.dalvevio.LoveSMS.Utlise.AccessDeniedListener;
import com.dalvevio.LoveSMS.Utlise.ListPreferenceDialogControle;
import com.dalvevio.LoveSMS.Utlise.RemoveAdsPurchase;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class SettingsFragment extends PreferenceFragment implements AccessDeniedListener {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.preference_screen);
        ((ListPreferenceDialogControle) findPreference("pref_linke_removed")).accessDeniedListener = this;
    }

    @Override
    public final void onAccessDenied() {
        RemoveAdsPurchase.startPurchase(getActivity().getPackageName(), getActivity(), NewSetingActivity.billing, getView());
    }
}
