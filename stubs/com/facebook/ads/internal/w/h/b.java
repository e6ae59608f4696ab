// Stand-in for the Audience Network SDK's error log subtypes (obfuscated as w.h.b).
package com.facebook.ads.internal.w.h;

public final class b {
    public static int ab;
    public static int af;
    public static int ag;
}
