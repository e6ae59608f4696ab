// Stand-in for the Audience Network SDK's exception log (obfuscated as o.b).
package com.facebook.ads.internal.o;

public final class b {
    public static void a(a error) {
    }
}
