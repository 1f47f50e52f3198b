/*
 * Completes the anonymous login that UserLoginFindCallback starts when no user is signed in, then
 * hands the new user and the fetched ratings to MyReceiver.assignUser.
 */
package com.dalvevio.LoveSMS;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.List;

final class AnonymousLoginCallback implements LogInCallback {
    final UserLoginFindCallback owner;
    final List ratings;

    AnonymousLoginCallback(UserLoginFindCallback userLoginFindCallback, List ratings) {
        owner = userLoginFindCallback;
        this.ratings = ratings;
    }

    @Override
    public void done(final ParseUser parseUser, ParseException e) {
        if (parseUser != null) {
            MyReceiver.assignUser(owner.receiver, parseUser, ratings);
        }
    }
}
