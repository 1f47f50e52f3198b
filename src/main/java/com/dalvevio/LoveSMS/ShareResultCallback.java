/*
 * Ends the helper after any Facebook share outcome; only a success first sends a facebook event
 * with the helper's objectId and the new post id.
 */
package com.dalvevio.LoveSMS;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

final class ShareResultCallback implements FacebookCallback {
    final ParseFacebookHelper helper;

    ShareResultCallback(ParseFacebookHelper parseFacebookHelper) {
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
        // onSuccess receives the result as an Object, so it is cast to Sharer.Result to read the
        // post id.
        Sharer.Result result = (Sharer.Result) obj;
        ParseFacebookHelper.sendEvent("facebook", String.valueOf(this.helper.objectId), result.getPostId());
        this.helper.finish();
    }
}
