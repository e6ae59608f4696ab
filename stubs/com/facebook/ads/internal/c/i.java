// Stand-in for the Audience Network SDK's rewarded video controller (obfuscated as internal.c.i).
package com.facebook.ads.internal.c;

public final class i {
    public void e() {
    }
}
