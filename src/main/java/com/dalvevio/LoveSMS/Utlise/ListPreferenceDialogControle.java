/*
 * List preference that guards its selection dialog. The dialog opens only when the ad controller
 * held by DatabaseManager reports destroyed; otherwise accessDeniedListener is called instead.
 */
package com.dalvevio.LoveSMS.Utlise;

import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.dalvevio.LoveSMS.database.DatabaseManager;

public class ListPreferenceDialogControle extends ListPreference {

    /**
     * Must be set by the owner whenever destroyed can be false, because showDialog calls it
     * without a null check.
     */
    public AccessDeniedListener accessDeniedListener;

    @Override
    protected void showDialog(Bundle state) {
        // Runs on every attempt to open the dialog, before the ad controller is read.
        DatabaseManager.initialize(getContext());
        if (DatabaseManager.getAdController().destroyed) {
            super.showDialog(state);
        } else {
            accessDeniedListener.onAccessDenied();
        }
    }
    public ListPreferenceDialogControle(Context context) {
        super(context);
    }

    public ListPreferenceDialogControle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


}
