// Stand-in for Facebook SDK's CallbackManager (no Facebook here).
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
