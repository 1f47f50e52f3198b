/*
 * Callback for a Facebook operation whose success, cancel and error all call
 * ParseFacebookHelper.shareOrFinish with the same helper, share flag and message. The flow
 * therefore goes on to sharing or finishing whatever the outcome, and the result and exception
 * themselves are ignored.
 */
package com.dalvevio.LoveSMS;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

final class PageLikeCallback implements FacebookCallback {
    final ParseFacebookHelper helper;
    final Boolean startAsSharing;
    final String shareMessage;

    PageLikeCallback(ParseFacebookHelper helper, Boolean startAsSharing, String shareMessage) {
        this.helper = helper;
        this.startAsSharing = startAsSharing;
        this.shareMessage = shareMessage;

    }

    @Override
    public void onSuccess(final Object result) {
        ParseFacebookHelper.shareOrFinish(helper, startAsSharing, shareMessage);
    }

    @Override
    public void onCancel() {
        ParseFacebookHelper.shareOrFinish(helper, startAsSharing, shareMessage);
    }

    @Override
    public void onError(final FacebookException e) {
        ParseFacebookHelper.shareOrFinish(helper, startAsSharing, shareMessage);
    }
}
