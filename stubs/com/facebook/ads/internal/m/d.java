// Stand-in for the Audience Network SDK's placement definition (obfuscated as m.d): request timeout and video definition.
package com.facebook.ads.internal.m;

public final class d {
    public long j;
    public int k;
}
