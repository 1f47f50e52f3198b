/*
 * Handles the ratings query for MyReceiver: when at least one rating comes back, the ratings go to
 * the current user, with an anonymous login through AnonymousLoginCallback first if nobody is
 * signed in.
 */
package com.dalvevio.LoveSMS;

import com.parse.FindCallback;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.List;

final class UserLoginFindCallback implements FindCallback<ParseObject> {
    final MyReceiver receiver;

    UserLoginFindCallback(MyReceiver myReceiver) {
        receiver = myReceiver;
    }

    @Override
    public void done(final List<ParseObject> ratings, ParseException e) {
        if (e == null) {
            // An empty result or a query error leaves everything unchanged.
            if (ratings.size() > 0) {
                ParseUser user = ParseUser.getCurrentUser();
                if (user == null) {
                    ParseAnonymousUtils.logIn(new AnonymousLoginCallback(this, ratings));
                } else {
                    MyReceiver.assignUser(receiver, user, ratings);
                }
            }
        }
    }
}
