/*
 * Continues a Facebook login after a Parse logout finishes, passing the sharing flag and share
 * message through to the helper.
 */
package com.dalvevio.LoveSMS;

import com.parse.LogOutCallback;
import com.parse.ParseException;

final class LogOutDoneCallback implements LogOutCallback {
    final ParseFacebookHelper helper;
    final Boolean startAsSharing;
    final String shareMessage;

    LogOutDoneCallback(ParseFacebookHelper helper, Boolean startAsSharing, String shareMessage) {
        this.helper = helper;
        this.startAsSharing = startAsSharing;
        this.shareMessage = shareMessage;
    }

    @Override
    public final void done(ParseException parseException) {
        // A failed logout ends here silently; login starts only when no exception was reported.
        if (parseException == null) {
            this.helper.loginWithFacebook(this.startAsSharing, this.shareMessage);
        }
    }
}
