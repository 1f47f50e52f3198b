// Stand-in for Facebook SDK's CallbackManagerImpl (no Facebook here): the stand-in dialogs answer directly, so nothing is pending.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

public class CallbackManagerImpl implements CallbackManager {
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
