package com.dalvevio.LoveSMS;

import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;

final class LinkSaveCallback implements SaveCallback {
    final ParseFacebookHelper helper;
    final ArrayList permissions;
    final Boolean onBack;
    final String Wichpage;

    LinkSaveCallback(ParseFacebookHelper startActivity, ArrayList permissions, Boolean onBackName, String Wichpage) {
        helper = startActivity;
        this.permissions = permissions;
        onBack = onBackName;
        this.Wichpage = Wichpage;
    }

    @Override
    public void done(final ParseException e) {
        if (e != null) {
            {
                e.printStackTrace();
                com.facebook.login.LoginManager.getInstance().logOut();
                // 208: the Facebook account is already linked to another user
                if (e.getCode() == 208) {
                    final ParseObject user = ParseUser.createWithoutData("_User", ParseUser.getCurrentUser()
                            .getObjectId());
                    ParseFacebookUtils.logInWithReadPermissionsInBackground(helper, permissions,
                            new ReLoginCallback(this, user));
                } else {
                    helper.requestPageLike(onBack, Wichpage);
                }
            }
        } else {
            helper.finish();
        }
    }
}
