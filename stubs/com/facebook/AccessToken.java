// Stand-in for Facebook SDK's AccessToken (no Facebook here): the stand-in account's token.
package com.facebook;

import java.util.*;

public final class AccessToken {
    /** The stand-in Facebook account; a run or test may change it. */
    public static volatile String accountId = "1000001", accountName = "Test Lover", accountEmail = "lover@example.com";
    private static volatile AccessToken current;

    public final String token, userId;
    public final Date expires;

    private AccessToken(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    /** The current token, or null when signed out. */
    public static AccessToken getCurrentAccessToken() { return current; }

    /** Signs the stand-in account in with a fresh token valid for 60 days. */
    public static AccessToken signIn() {
        return current = new AccessToken(UUID.randomUUID().toString(), accountId, new Date(System.currentTimeMillis() + 60L * 86400000));
    }

    public static void signOut() { current = null; }
}
