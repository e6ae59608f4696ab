// Stand-in for the Audience Network SDK's logged exception (obfuscated as o.a).
package com.facebook.ads.internal.o;

public final class a {
    public static a a(Exception error, String message) {
        return new a();
    }
}
