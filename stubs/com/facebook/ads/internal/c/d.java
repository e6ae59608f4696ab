// Stand-in for the Audience Network SDK's interstitial ad loader (obfuscated as internal.c.d).
package com.facebook.ads.internal.c;

import com.facebook.ads.CacheFlag;

import java.util.EnumSet;

public final class d {
    public boolean b_3;

    public d(g config, f controller, String adId) {
    }

    public void a(EnumSet<CacheFlag> cacheFlags, String bidPayload) {
    }

    public boolean b() {
        return false;
    }
}
