// Stand-in for Parse's ParseFacebookUtils (no Facebook SDK here): stand-in Facebook sign-in, then real Parse login/link.
package com.parse;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;

import java.util.*;

import bolts.Task;

public final class ParseFacebookUtils {
    private ParseFacebookUtils() {}

    public static boolean isLinked(ParseUser user) { return user.isLinked("facebook"); }

    /**
     * Activity and permissions are ignored in this stub, unlike Parse, whose version opens
     * Facebook login requesting those read permissions.
     */
    public static void logInWithReadPermissionsInBackground(Activity activity, Collection<String> permissions, LogInCallback callback) {
        ParseUser.logInWithInBackground("facebook", signIn()).continueWith(task -> {
            if (callback != null) callback.done(task.getResult(), error(task));
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Linking likewise ignores activity and permissions here.
     */
    public static void linkWithReadPermissionsInBackground(ParseUser user, Activity activity, Collection<String> permissions, SaveCallback callback) {
        user.linkWithInBackground("facebook", signIn()).continueWith(task -> {
            if (callback != null) callback.done(error(task));
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /** The stand-in sign-in ends at once, so no activity result is ever awaited. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) { return false; }

    private static Map<String, String> signIn() {
        AccessToken token = AccessToken.signIn();
        Map<String, String> authData = new HashMap<>();
        authData.put("id", token.userId);
        authData.put("access_token", token.token);
        authData.put("expiration_date", token.expires.toInstant().toString());
        return authData;
    }

    private static ParseException error(Task<?> task) {
        Exception e = task.getError();
        return e == null ? null : e instanceof ParseException ? (ParseException) e : new ParseException(e);
    }
}
