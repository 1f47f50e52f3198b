// Stand-in for Facebook SDK's Graph "me" callback (no Facebook here).
package com.facebook;

import org.json.JSONObject;

public interface ah {
    void a(JSONObject user);
}
