// Stand-in for Facebook SDK's link content builder (no Facebook here): f description, g title, h image.
package com.facebook.share.model;

import android.net.Uri;

public class e extends a_2 {
    public String f;
    public String g;
    public Uri h;
}
