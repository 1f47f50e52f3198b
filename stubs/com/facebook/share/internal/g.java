// Stand-in for Facebook SDK's LikeContent builder (no Facebook here): a object id, b object type.
package com.facebook.share.internal;

public class g {
    public String a;
    public String b;
}
