/*
 * Callback interface that ListPreferenceDialogControle calls when it refuses to open its dialog.
 */
package com.dalvevio.LoveSMS.Utlise;

public interface AccessDeniedListener {
    void onAccessDenied();
}
