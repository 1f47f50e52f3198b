// Stand-in for Facebook Audience Network's Ad (no ad service here): marks an ad.
package com.facebook.ads;

public interface Ad {
}
