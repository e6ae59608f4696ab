// Stand-in for the ad sizes as the ad controllers name them.
package com.facebook.ads.internal.protocol;

public enum AdSizeType {
    INTERSTITIAL, REWARDED_VIDEO
}
