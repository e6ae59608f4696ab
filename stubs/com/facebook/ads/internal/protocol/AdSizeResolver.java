// Stand-in for the ad size lookup as the ad controllers name it.
package com.facebook.ads.internal.protocol;

import android.util.DisplayMetrics;

public final class AdSizeResolver {
    public static AdSizeType fromDisplayMetrics(DisplayMetrics displayMetrics) {
        return AdSizeType.INTERSTITIAL;
    }
}
