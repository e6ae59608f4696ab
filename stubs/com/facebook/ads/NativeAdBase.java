// Stand-in for the Audience Network SDK's NativeAdBase: holds a native ad's data, which is always empty here.
package com.facebook.ads;

import android.content.Context;

public abstract class NativeAdBase {
    protected com.facebook.ads.internal.t.e a;

    NativeAdBase(NativeAdBase ad) {
        a = ad.a;
    }

    NativeAdBase(com.facebook.ads.internal.t.e adData) {
        a = adData;
    }

    NativeAdBase(Context context, com.facebook.ads.internal.adapters.l adapter) {
        a = new com.facebook.ads.internal.t.e();
    }

    NativeAdBase(Context context, String placementId) {
        a = new com.facebook.ads.internal.t.e();
    }

    void a(com.facebook.ads.internal.protocol.e adSource) {
    }

    public enum MediaCacheFlag {
        NONE, ALL
    }
}
