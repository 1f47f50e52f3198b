// Stand-in for Facebook SDK's ShareDialog (no Facebook here): records the share, reports a post id.
package com.facebook.share.a;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.l;
import com.facebook.share.b;
import com.facebook.share.model.ShareContent;

public class a_2 {
    /** For tests: the last content shared in this process and how many shares there were. */
    public static volatile ShareContent lastShared;
    public static volatile int shareCount;

    private FacebookCallback<b> callback;

    public a_2(Activity activity) {}

    @SuppressWarnings("unchecked")
    public void a(l callbackManager, FacebookCallback callback) { this.callback = callback; }

    public void a(ShareContent content) {
        lastShared = content;
        final String postId = AccessToken.accountId + "_" + (++shareCount);
        new Handler(Looper.getMainLooper()).post(() -> { if (callback != null) callback.onSuccess(new b(postId)); });
    }
}
