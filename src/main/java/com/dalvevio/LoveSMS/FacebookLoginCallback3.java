package com.dalvevio.LoveSMS;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.b;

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
        b bVar = (b) obj;
        // The share is recorded under the key facebook with the helper's objectId before
        // finishing.
        ParseFacebookHelper.sendEvent("facebook", new StringBuilder().append(this.helper.objectId).toString(), bVar.a);
        this.helper.finish();
    }
}
