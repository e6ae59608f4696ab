// Stand-in for the Audience Network SDK's native ad adapter (obfuscated as adapters.l).
package com.facebook.ads.internal.adapters;

import android.content.Context;

import com.facebook.ads.NativeAdBase$1;

import java.util.Map;

public abstract class l extends a_2 {
    public abstract com.facebook.ads.internal.t.h j();

    public abstract com.facebook.ads.internal.t.h k();

    public abstract String l();

    public abstract boolean n();

    public abstract void a(Context context, t listener, Object request, Map<String, Object> extras, NativeAdBase$1 nativeAd);
}
