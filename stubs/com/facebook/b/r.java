// Stand-in for Facebook SDK's callback manager (no Facebook here): the stand-in dialogs answer directly, so nothing is pending.
package com.facebook.b;

import android.content.Intent;

import com.facebook.l;

public class r implements l {
    @Override
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
