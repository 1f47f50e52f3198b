// Stand-in for Facebook Audience Network's AdError (no ad service here): never raised, so empty.
package com.facebook.ads;

public class AdError {
}
