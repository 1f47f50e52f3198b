/*
 * Receives the result of saving the Facebook link on the current user. A successful save finishes
 * the helper. On any error it logs out of Facebook first, then either logs in again through
 * ReLoginCallback when the account is already linked, or moves on to the page-like request.
 */
package com.dalvevio.LoveSMS;

import com.facebook.login.LoginManager;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;

final class LinkSaveCallback implements SaveCallback {
    final ParseFacebookHelper helper;
    final ArrayList permissions;
    final Boolean startAsSharing;
    final String shareMessage;

    LinkSaveCallback(ParseFacebookHelper helper, ArrayList permissions, Boolean startAsSharing, String shareMessage) {
        this.helper = helper;
        this.permissions = permissions;
        this.startAsSharing = startAsSharing;
        this.shareMessage = shareMessage;
    }

    @Override
    public void done(final ParseException e) {
        if (e != null) {
            e.printStackTrace();
            LoginManager.getInstance().logOut();
            if (e.getCode() == ParseException.ACCOUNT_ALREADY_LINKED) {
                // A pointer to the current user, taken before the Facebook login runs, so
                // ReLoginCallback can link it to the user that login returns.
                final ParseObject user = ParseUser.createWithoutData("_User", ParseUser.getCurrentUser()
                        .getObjectId());
                ParseFacebookUtils.logInWithReadPermissionsInBackground(helper, permissions,
                        new ReLoginCallback(this, user));
            } else {
                helper.requestPageLike(startAsSharing, shareMessage);
            }
        } else {
            helper.finish();
        }
    }
}
