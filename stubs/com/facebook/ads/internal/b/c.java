// Stand-in for the Audience Network SDK's ad loader (obfuscated as internal.b.c): without an ad network every load ends in no fill.
package com.facebook.ads.internal.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.internal.protocol.AdErrorType;

import java.util.Map;

public abstract class c {
    static final Handler a_4 = new Handler(Looper.getMainLooper());

    final Context c_3;
    public b d_3;
    com.facebook.ads.internal.adapters.a_2 f_3;
    com.facebook.ads.internal.adapters.a_2 g_3;
    Object h_3;
    final a i;

    c(Context context, a loaderConfig) {
        c_3 = context;
        i = loaderConfig;
    }

    static Handler h() {
        return a_4;
    }

    static void a(com.facebook.ads.internal.adapters.a_2 adapter) {
    }

    protected void a(String bidPayload) {
        g();
    }

    abstract com.facebook.ads.internal.protocol.a c();

    boolean d() {
        return true;
    }

    protected abstract void a(com.facebook.ads.internal.adapters.a_2 adapter, com.facebook.ads.internal.m.c requestConfig,
            com.facebook.ads.internal.m.a eventUrls, Map<String, Object> extras);

    protected abstract void a();

    void a(com.facebook.ads.internal.protocol.a error) {
        if (d_3 != null) {
            d_3.a(error);
        }
    }

    void g() {
        a(new com.facebook.ads.internal.protocol.a(AdErrorType.NO_FILL, "No fill"));
    }
}
