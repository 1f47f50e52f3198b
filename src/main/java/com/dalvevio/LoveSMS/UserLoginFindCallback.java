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
    public void done(final List<ParseObject> list1, ParseException e) {
        if (e == null) {
            if (list1.size() > 0) {
                ParseUser user = ParseUser.getCurrentUser();
                if (user == null) {
                    ParseAnonymousUtils.logIn(new AnonymousLoginCallback(this, list1));
                } else {
                    MyReceiver.assignUser(receiver, user, list1);
                }
            }
        }
    }
}
