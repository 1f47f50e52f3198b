/*
 * Handles the lookup of users that share the Facebook email. With no match, the new user takes
 * that email as both email and username. Otherwise the first match is linked to the new user
 * through a userslinked record.
 */
package com.dalvevio.LoveSMS;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.List;

final class EmailUserFindCallback implements FindCallback<ParseUser> {
    final UserSaveCallback parent;
    EmailUserFindCallback(UserSaveCallback parent){
        this.parent = parent ;
    }

    @Override
    public final void done(List<ParseUser> objs, ParseException arg1) {
        // Any exception is swallowed, for example from a null list or a missing email key.
        try{
            if(objs.size() == 0){
                parent.parent.user.setEmail(parent.userJson.getString("email"));
                parent.parent.user.setUsername(parent.userJson.getString("email"));
                parent.parent.user.saveEventually();
            }else{
                ParseFacebookHelper.linkUsers(objs.get(0), parent.parent.user);
            }
        }catch (Exception e){
            //nothing
        }
    }
}
