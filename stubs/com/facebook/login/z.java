// Stand-in for Facebook SDK's LoginManager (no Facebook here): a() = instance, b() = log out.
package com.facebook.login;

import com.facebook.AccessToken;

public class z {
    private static final z instance = new z();

    private z() {}

    public static z a() { return instance; }

    public static void b() { AccessToken.signOut(); }
}
