// Stand-in for the Audience Network SDK's rewarded video adapter (obfuscated as adapters.n).
package com.facebook.ads.internal.adapters;

import android.content.Context;

import com.facebook.ads.internal.adapters.b.q;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class n extends x {
    public String a_4;
    public final AtomicBoolean b_3 = new AtomicBoolean();
    public Context c_3;
    public y d;
    public String e;
    public String f;
    public Long g;
    public com.facebook.ads.internal.adapters.b.a h;
    public u i;
    public com.facebook.ads.internal.settings.a.a_2 j;
    public String k;

    public static boolean a(q videoDataModel, boolean cachingEnabled) {
        return false;
    }

    public abstract void a(com.facebook.ads.internal.h.b prefetcher, q videoDataModel);

    public abstract void a(Context context, boolean cachingEnabled, q videoDataModel);
}
