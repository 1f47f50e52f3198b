package com.dalvevio.LoveSMS;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.List;

final class AnonymousLoginCallback implements LogInCallback {
    final UserLoginFindCallback owner;
    final List list1;

    AnonymousLoginCallback(UserLoginFindCallback userLoginFindCallback, List list1) {
        owner = userLoginFindCallback;
        this.list1 = list1;
    }

    @Override
    public void done(final ParseUser parseUser, ParseException e) {
        if (parseUser != null) {
            MyReceiver.assignUser(owner.receiver, parseUser, list1);
        }
    }
}
