// Stand-in for the Audience Network SDK's interstitial controller (obfuscated as internal.c.f): reports errors to the ad's listener.
package com.facebook.ads.internal.c;

import android.content.Context;

import com.facebook.ads.internal.protocol.AdErrorType;

public final class f {
    public final Context a_4;
    public h b_3;
    public String c;
    public final a_2 d = new a_2();
    public final g e;
    public d f;

    public f(g config) {
        e = config;
        a_4 = config.a_4;
    }

    public void a(AdErrorType type, String message) {
        if (e.c != null) {
            e.c.a(com.facebook.ads.a_2.a(new com.facebook.ads.internal.protocol.a(type, message)));
        }
    }

    public void a(int message) {
    }

    public void b() {
    }

    public void c() {
    }

    public void e() {
    }
}
