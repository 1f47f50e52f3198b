// Stand-in for Facebook SDK's LikeContent (no Facebook here): the object to like.
package com.facebook.share.internal;

public final class LikeContent {
    public final String objectId;
    public final String objectType;

    public LikeContent(g builder, byte unused) {
        this.objectId = builder.a;
        this.objectType = builder.b;
    }
}
