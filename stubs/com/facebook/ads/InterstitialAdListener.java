// Stand-in for the interstitial ad listener as the ad controllers name it.
package com.facebook.ads;

public interface InterstitialAdListener {
}
