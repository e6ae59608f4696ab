// Stand-in for the Audience Network SDK's interstitial settings (obfuscated as internal.c.g), with the ad's listener.
package com.facebook.ads.internal.c;

import android.content.Context;

import com.facebook.ads.CacheFlag;

import java.util.EnumSet;

public final class g {
    public final Context a_4;
    public com.facebook.ads.g c;
    public EnumSet<CacheFlag> e;
    public String f;

    public g(Context context, com.facebook.ads.e ad, String placementId) {
        a_4 = context;
    }

    public void a(com.facebook.ads.e ad) {
    }
}
