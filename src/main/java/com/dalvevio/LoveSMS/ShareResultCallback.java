package com.dalvevio.LoveSMS;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

/**
 * Handles the Facebook share result; cancel, error and success all end by finishing the helper.
 */
final class ShareResultCallback implements FacebookCallback {
    final ParseFacebookHelper helper;

    ShareResultCallback(ParseFacebookHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onCancel() {
        this.helper.finish();
    }

    @Override
    public final void onError(FacebookException exception) {
        this.helper.finish();
    }

    @Override
    public final void onSuccess(Object result) {
        // The share is sent to analytics as an event in category facebook, with the helper's objectId
        // as action and the post id as label, before finishing.
        ParseFacebookHelper.sendEvent("facebook", String.valueOf(this.helper.objectId), ((Sharer.Result) result).getPostId());
        this.helper.finish();
    }
}
