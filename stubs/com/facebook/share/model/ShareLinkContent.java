// Stand-in for Facebook SDK's ShareLinkContent (no Facebook here): a link with title, description, image.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {
    public final String description;
    public final String title;
    public final Uri imageUrl;

    public ShareLinkContent(e builder, byte unused) {
        super(builder);
        this.description = builder.f;
        this.title = builder.g;
        this.imageUrl = builder.h;
    }
}
