// Stand-in for Facebook Audience Network's AbstractAdListener: no-op a(ad,error)=error, a(ad)=loaded, b(ad)=clicked.
package com.facebook.ads;

public abstract class AbstractAdListener {
    public void a(Ad ad, AdError error) {}
    public void a(Ad ad) {}
    public void b(Ad ad) {}
}
