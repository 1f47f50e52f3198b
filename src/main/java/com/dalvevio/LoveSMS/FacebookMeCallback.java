/*
 * Takes the Graph profile of the logged-in user, sets the nickname result for the calling
 * activity, then opens the page-like dialog. For a new Parse user, the Graph name is also stored
 * as nikName and saved. That save continues into the email lookup in UserSaveCallback.
 */
package com.dalvevio.LoveSMS;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.parse.ParseUser;

import org.json.JSONObject;

final class FacebookMeCallback implements GraphRequest.GraphJSONObjectCallback {
    final FacebookLoginCallback parent;
    final ParseUser user ;
    FacebookMeCallback(FacebookLoginCallback parent, ParseUser user){
        this.parent = parent ;
        this.user = user ;
    }

    @Override
    public final void onCompleted(JSONObject jsonObject, GraphResponse response) {
        if(user.isNew()){
            try{
                user.put("nikName", jsonObject.getString("name"));
                user.saveInBackground(new UserSaveCallback(this,jsonObject));
            }catch (Exception e){
                //nothing
            }
            // This sits in its own try so that a failure in the save step still lets the result
            // carry the name.
            try {
                ParseFacebookHelper.setNickNameResult(parent.helper, jsonObject.getString("name"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            ParseFacebookHelper.setNickNameResult(parent.helper, user.getString("nikName"));
        }
        parent.helper.requestPageLike(parent.shareRequested, parent.shareContent);
    }
}
