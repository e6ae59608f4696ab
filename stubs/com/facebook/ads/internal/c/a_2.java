// Stand-in for the Audience Network SDK's ad state (obfuscated as internal.c.a_2): an ad is shown only once loaded.
package com.facebook.ads.internal.c;

public final class a_2 {
    public a a_4;

    public boolean a(a next, String call) {
        if (next == a.SHOWING && a_4 != a.LOADED) {
            return true;
        }
        a_4 = next;
        return false;
    }

    public enum a {
        LOADING, LOADED, SHOWING
    }
}
