// Stand-in for the interstitial ad events as the ad controllers name them.
package com.facebook.ads;

public interface InterstitialAdEventListener {
    void onError(AdError error);

    void onInterstitialDismissed();

    void onAdClicked();

    void onAdLoaded();

    void onLoggingImpression();

    void onInterstitialDisplayed();

    void onInterstitialActivityDestroyed();
}
