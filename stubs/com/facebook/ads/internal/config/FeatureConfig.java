// Stand-in for the feature switches as the ad controllers name them.
package com.facebook.ads.internal.config;

import android.content.Context;

public final class FeatureConfig {
    public static boolean isAdResetAllowed(Context context) {
        return false;
    }
}
