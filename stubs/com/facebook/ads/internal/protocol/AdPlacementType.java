// Stand-in for the ad placement types as the ad controllers name them.
package com.facebook.ads.internal.protocol;

public enum AdPlacementType {
    INTERSTITIAL, REWARDED_VIDEO
}
