// Stand-in for the Audience Network SDK's native ads request (obfuscated as internal.a_2): without an ad network every load ends in no fill.
package com.facebook.ads.internal;

import android.content.Context;

import com.facebook.ads.internal.protocol.AdErrorType;

import java.util.List;

public final class a_2 {
    public String b_3;
    public a a_4;

    public a_2(Context context, String placementId, com.facebook.ads.internal.protocol.e adSource, int adCount) {
    }

    public void a() {
        a_4.a(new com.facebook.ads.internal.protocol.a(AdErrorType.NO_FILL, "No fill"));
    }

    public void b() {
    }

    public interface a {
        void a(List<com.facebook.ads.internal.adapters.l> adapters);

        void a(com.facebook.ads.internal.protocol.a error);
    }
}
