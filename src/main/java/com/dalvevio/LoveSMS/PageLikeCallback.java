package com.dalvevio.LoveSMS;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

final class FacebookLoginCallback2 implements FacebookCallback {
    final ParseFacebookHelper helper;
    final Boolean onBack;
    final String Wichpage;

    FacebookLoginCallback2(ParseFacebookHelper startActivity, Boolean onBackName, String Wichpage) {
        helper = startActivity;
        onBack = onBackName;
        this.Wichpage = Wichpage;

    }

    @Override
    public void onSuccess(final Object o) {
        ParseFacebookHelper.shareOrFinish(helper, onBack, Wichpage);
    }

    @Override
    public void onCancel() {
        ParseFacebookHelper.shareOrFinish(helper, onBack, Wichpage);
    }

    @Override
    public void onError(final FacebookException e) {
        ParseFacebookHelper.shareOrFinish(helper, onBack, Wichpage);
    }
}
