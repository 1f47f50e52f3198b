// Stand-in for Facebook SDK's LoginManager (no Facebook here): logging out drops the stand-in token.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    private LoginManager() {}

    public static LoginManager getInstance() { return instance; }

    public void logOut() { AccessToken.signOut(); }
}
