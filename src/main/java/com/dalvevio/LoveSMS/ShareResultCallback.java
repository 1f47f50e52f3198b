package com.dalvevio.LoveSMS;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

/**
 * Handles the Facebook share result; cancel, error and success all end by finishing the helper.
 */
final class FacebookLoginCallback3 implements FacebookCallback {
    final ParseFacebookHelper helper;

    FacebookLoginCallback3(ParseFacebookHelper parseFacebookHelper) {
        this.helper = parseFacebookHelper;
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
    public final void onSuccess(Object obj) {
        // The share is recorded under the key facebook with the helper's objectId before
        // finishing.
        ParseFacebookHelper.sendEvent("facebook", String.valueOf(this.helper.objectId), ((Sharer.Result) obj).getPostId());
        this.helper.finish();
    }
}
