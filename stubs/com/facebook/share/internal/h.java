// Stand-in for Facebook SDK's LikeDialog (no Facebook here): records the like, reports success.
package com.facebook.share.internal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookCallback;
import com.facebook.l;

public class h {
    /** For tests: the last content liked in this process and how many likes there were. */
    public static volatile LikeContent lastLiked;
    public static volatile int likeCount;

    private FacebookCallback<Bundle> callback;

    public h(Activity activity) {}

    @SuppressWarnings("unchecked")
    public void a(l callbackManager, FacebookCallback callback) { this.callback = callback; }

    /** The success result is a Bundle: object_id, object_is_liked = true. */
    public void a(LikeContent content) {
        lastLiked = content;
        likeCount++;
        final Bundle result = new Bundle();
        result.putString("object_id", content.objectId);
        result.putBoolean("object_is_liked", true);
        new Handler(Looper.getMainLooper()).post(() -> { if (callback != null) callback.onSuccess(result); });
    }
}
