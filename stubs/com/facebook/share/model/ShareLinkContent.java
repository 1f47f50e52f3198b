// Stand-in for Facebook SDK's ShareLinkContent (no Facebook here): a link with title, description, image.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {
    private final String contentDescription;
    /**
     * Title and image URL are stored but, unlike the Facebook SDK class, have no getters here.
     */
    private final String contentTitle;
    private final Uri imageUrl;

    private ShareLinkContent(Builder builder) {
        super(builder);
        this.contentDescription = builder.contentDescription;
        this.contentTitle = builder.contentTitle;
        this.imageUrl = builder.imageUrl;
    }

    public String getContentDescription() { return contentDescription; }

    public static final class Builder extends ShareContent.Builder {
        private String contentDescription;
        private String contentTitle;
        private Uri imageUrl;

        public Builder setContentDescription(String contentDescription) { this.contentDescription = contentDescription; return this; }

        public Builder setContentTitle(String contentTitle) { this.contentTitle = contentTitle; return this; }

        public Builder setImageUrl(Uri imageUrl) { this.imageUrl = imageUrl; return this; }

        public ShareLinkContent build() { return new ShareLinkContent(this); }
    }
}
