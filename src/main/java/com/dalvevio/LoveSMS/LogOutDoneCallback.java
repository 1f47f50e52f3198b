package com.dalvevio.LoveSMS;

import com.parse.LogOutCallback;
import com.parse.ParseException;

final class LogOutDoneCallback implements LogOutCallback {
    final ParseFacebookHelper helper;
    final Boolean linkFlag;
    final String token;

    LogOutDoneCallback(ParseFacebookHelper parseFacebookHelper, Boolean bool, String str) {
        this.helper = parseFacebookHelper;
        this.linkFlag = bool;
        this.token = str;
    }

    @Override
    public final void done(ParseException parseException) {
        // Logs in again only after a logout without error; a failed logout does nothing further.
        if (parseException == null) {
            this.helper.loginWithFacebook(this.linkFlag, this.token);
        }
    }
}
