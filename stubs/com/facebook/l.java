// Stand-in for Facebook SDK's callback manager interface (no Facebook here).
package com.facebook;

import android.content.Intent;

public interface l {
    boolean a(int requestCode, int resultCode, Intent data);
}
