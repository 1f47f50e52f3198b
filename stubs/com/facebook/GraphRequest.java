// Stand-in for Facebook SDK's GraphRequest (no Facebook here): a "me" request answered from the stand-in account.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.*;

public class GraphRequest {
    /** Parameters; "fields" limits the answer. */
    public Bundle d = new Bundle();
    private final AccessToken token;
    private final ah callback;

    private GraphRequest(AccessToken token, ah callback) { this.token = token; this.callback = callback; }

    public static GraphRequest a(AccessToken token, ah callback) { return new GraphRequest(token, callback); }

    /** Runs async: the callback gets the user on the main thread (null without a valid token). */
    public void b() {
        JSONObject answer = null;
        if (token != null && token == AccessToken.a()) {
            String fields = d == null ? null : d.getString("fields");
            List<String> want = Arrays.asList((fields == null ? "id,name,email" : fields).split("\\s*,\\s*"));
            Map<String, String> me = new HashMap<>();
            if (want.contains("id")) me.put("id", token.userId);
            if (want.contains("name")) me.put("name", AccessToken.accountName);
            if (want.contains("email")) me.put("email", AccessToken.accountEmail);
            answer = new JSONObject(me);
        }
        final JSONObject result = answer;
        new Handler(Looper.getMainLooper()).post(() -> callback.a(result));
    }
}
