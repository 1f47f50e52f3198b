/*
 * Implemented by the host activity to start a login when SignInDialogFragment asks.
 */
package com.dalvevio.LoveSMS.Utlise;

public interface SignInListener {
    void onLoginRequested();
}
