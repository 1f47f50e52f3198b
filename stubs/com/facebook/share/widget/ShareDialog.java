// Stand-in for Facebook SDK's ShareDialog (no Facebook here): records the share, reports a post id.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    /** For tests: the last content shared in this process and how many shares there were. */
    public static volatile ShareContent lastShared;
    public static volatile int shareCount;

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {}

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) { this.callback = callback; }

    public void show(ShareContent content) {
        lastShared = content;
        final String postId = AccessToken.accountId + "_" + (++shareCount);
        new Handler(Looper.getMainLooper()).post(() -> { if (callback != null) callback.onSuccess(new Sharer.Result(postId)); });
    }
}
