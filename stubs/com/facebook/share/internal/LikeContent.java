// Stand-in for Facebook SDK's LikeContent (no Facebook here): the object to like.
package com.facebook.share.internal;

public final class LikeContent {
    private final String objectId;
    /**
     * The object type is stored, but unlike the SDK class it has no getter here.
     */
    private final String objectType;

    private LikeContent(Builder builder) {
        this.objectId = builder.objectId;
        this.objectType = builder.objectType;
    }

    public String getObjectId() { return objectId; }

    public static class Builder {
        private String objectId;
        private String objectType;

        public Builder setObjectId(String objectId) { this.objectId = objectId; return this; }

        public Builder setObjectType(String objectType) { this.objectType = objectType; return this; }

        public LikeContent build() { return new LikeContent(this); }
    }
}
