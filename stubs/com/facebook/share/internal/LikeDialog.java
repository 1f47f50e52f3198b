// Stand-in for Facebook SDK's LikeDialog (no Facebook here): records the like, reports success.
package com.facebook.share.internal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public class LikeDialog {
    /** For tests: the last content liked in this process and how many likes there were. */
    public static volatile LikeContent lastLiked;
    public static volatile int likeCount;

    private FacebookCallback<Result> callback;

    public LikeDialog(Activity activity) {}

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) { this.callback = callback; }

    public void show(LikeContent content) {
        lastLiked = content;
        likeCount++;
        new Handler(Looper.getMainLooper()).post(() -> { if (callback != null) callback.onSuccess(new Result()); });
    }

    /** The like's result; the app reads nothing of it. */
    public static final class Result {}
}
