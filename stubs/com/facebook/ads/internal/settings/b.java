// Stand-in for the Audience Network SDK's internal settings (obfuscated as settings.b): no ads process.
package com.facebook.ads.internal.settings;

public final class b {
    public static boolean b;
    public static boolean c;
    public static int e;
    public static int f;

    public static void e() {
    }
}
