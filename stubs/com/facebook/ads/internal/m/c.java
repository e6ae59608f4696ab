// Stand-in for the Audience Network SDK's ad response (obfuscated as m.c).
package com.facebook.ads.internal.m;

public final class c {
    public d c;
}
