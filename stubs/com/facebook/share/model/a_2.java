// Stand-in for Facebook SDK's share content builder base (no Facebook here): a = content url.
package com.facebook.share.model;

import android.net.Uri;

public abstract class a_2 {
    public Uri a;
}
