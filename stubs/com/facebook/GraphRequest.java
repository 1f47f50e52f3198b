// Stand-in for Facebook SDK's GraphRequest (no Facebook here): a "me" request answered from the stand-in account.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.*;

public class GraphRequest {
    /** Parameters; "fields" limits the answer. */
    private Bundle parameters = new Bundle();
    private final AccessToken token;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) { this.token = token; this.callback = callback; }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) { return new GraphRequest(token, callback); }

    public void setParameters(Bundle parameters) { this.parameters = parameters; }

    /** Runs async: the callback gets the user on the main thread (null without a valid token). */
    public void executeAsync() {
        JSONObject answer = null;
        if (token != null && token == AccessToken.getCurrentAccessToken()) {
            String fields = parameters == null ? null : parameters.getString("fields");
            List<String> want = Arrays.asList((fields == null ? "id,name,email" : fields).split("\\s*,\\s*"));
            Map<String, String> me = new HashMap<>();
            if (want.contains("id")) me.put("id", token.userId);
            if (want.contains("name")) me.put("name", AccessToken.accountName);
            if (want.contains("email")) me.put("email", AccessToken.accountEmail);
            answer = new JSONObject(me);
        }
        final JSONObject result = answer;
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(result, new GraphResponse()));
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
