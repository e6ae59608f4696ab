// Stand-in for the Audience Network SDK's tracking events (obfuscated as m.e).
package com.facebook.ads.internal.m;

public enum e {
    REQUEST, IMPRESSION, CLICK
}
