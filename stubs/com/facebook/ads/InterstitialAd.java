// Stand-in for the interstitial ad as the ad controllers name it.
package com.facebook.ads;

public class InterstitialAd {
}
