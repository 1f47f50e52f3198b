// Stand-in for Facebook SDK's share result (no Facebook here): a = post id.
package com.facebook.share;

public class b {
    public final String a;

    public b(String postId) {
        this.a = postId;
    }
}
