/*
 * Receives the result of the Parse Facebook login that ParseFacebookHelper starts. A logged-in
 * user triggers a Graph "me" request, whose answer goes to FacebookMeCallback, and the user's
 * ratings are fetched alongside it. A null user or an error finishes the helper activity.
 */
package com.dalvevio.LoveSMS;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

final class FacebookLoginCallback implements LogInCallback {
    final ParseFacebookHelper helper;
    /**
     * The share flag and message are only carried forward, through FacebookMeCallback, to the
     * page-like step.
     */
    final Boolean shareRequested ;
    final String shareContent;
    FacebookLoginCallback(ParseFacebookHelper helper,Boolean startAsSharing, String shareMessage){
        this.helper = helper ;
        this.shareRequested = startAsSharing ;
        this.shareContent = shareMessage ;
    }

    @Override
    public final void done(ParseUser user, ParseException err) {
        if (err == null) {
            if (user != null) {
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email");
                GraphRequest request = GraphRequest.newMeRequest(
                        AccessToken.getCurrentAccessToken(),

                        new FacebookMeCallback(this, user));
                request.setParameters(parameters);
                request.executeAsync();
                ParseFacebookHelper.fetchUserRatings(helper, user);
            } else {
                helper.finish();
            }
        } else {
            err.printStackTrace();
            // Logging out of Facebook clears its session, so the next attempt starts a fresh
            // login.
            LoginManager.getInstance().logOut();
            helper.finish();
        }
    }
}
