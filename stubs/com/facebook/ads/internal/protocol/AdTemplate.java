// Stand-in for the ad templates as the ad controllers name them.
package com.facebook.ads.internal.protocol;

public enum AdTemplate {
    INTERSTITIAL
}
