/*
 * Completes the Facebook login that LinkSaveCallback retries when the account is already linked.
 */
package com.dalvevio.LoveSMS;

import com.facebook.login.LoginManager;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

final class ReLoginCallback implements LogInCallback {
    final LinkSaveCallback owner;
    final ParseObject tempUser;

    ReLoginCallback(LinkSaveCallback linkSaveCallback, ParseObject tempUser) {
        owner = linkSaveCallback;
        this.tempUser = tempUser;
    }

    @Override
    public void done(final ParseUser user, final ParseException e) {
        if (e == null) {
            // On success it loads the Facebook user's ratings, links the earlier user pointer to
            // it, then moves on to the page-like request; on failure it logs out and finishes the
            // helper.
            ParseFacebookHelper.fetchUserRatings(owner.helper, user);
            ParseFacebookHelper.linkUsers(tempUser, user);
            owner.helper.requestPageLike(owner.startAsSharing, owner.shareMessage);

        } else {
            e.printStackTrace();
            LoginManager.getInstance().logOut();
            owner.helper.finish();
        }
    }
}
