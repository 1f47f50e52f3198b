/*
 * Runs after the new user's save and looks up Parse users with the Facebook email, passing any
 * matches to EmailUserFindCallback. The save error is not checked.
 */
package com.dalvevio.LoveSMS;

import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import org.json.JSONObject;

final class UserSaveCallback implements SaveCallback {
    final FacebookMeCallback parent;
    final JSONObject userJson;
    UserSaveCallback(FacebookMeCallback parent,JSONObject userJson){
        this.parent = parent ;
        this.userJson = userJson ;
    }

    @Override
    public final void done(ParseException saveError) {
        // A missing email key makes getString throw, which ends the flow silently.
        try{
            ParseQuery<ParseUser> query = ParseUser.getQuery();
            query.whereEqualTo("email", userJson.getString("email"));
            query.findInBackground(new EmailUserFindCallback(this));
        }catch (Exception e){
            //nothing
        }
    }
}
