// Stand-in for Facebook SDK's ShareContent (no Facebook here): holds the content url.
package com.facebook.share.model;

import android.net.Uri;

public abstract class ShareContent {
    private final Uri contentUrl;

    ShareContent(Builder builder) {
        this.contentUrl = builder.contentUrl;
    }

    public Uri getContentUrl() { return contentUrl; }

    public abstract static class Builder {
        private Uri contentUrl;

        public Builder setContentUrl(Uri contentUrl) { this.contentUrl = contentUrl; return this; }
    }
}
