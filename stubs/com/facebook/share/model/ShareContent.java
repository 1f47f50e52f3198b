// Stand-in for Facebook SDK's ShareContent (no Facebook here): holds the content url.
package com.facebook.share.model;

import android.net.Uri;

public abstract class ShareContent {
    public final Uri contentUrl;

    ShareContent(a_2 builder) {
        this.contentUrl = builder.a;
    }
}
