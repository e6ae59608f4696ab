// Stand-in for the interstitial listener as the ad controllers name it: receives the controller's events.
package com.facebook.ads.internal.controller.callback;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdEventListener;
import com.facebook.ads.internal.controller.InterstitialAdController;

public class InterstitialListenerBridge implements InterstitialAdEventListener {
    public InterstitialListenerBridge(String adId, CallbackHandler handler, InterstitialAdController controller) {
    }

    @Override
    public void onError(AdError error) {
    }

    @Override
    public void onInterstitialDismissed() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onLoggingImpression() {
    }

    @Override
    public void onInterstitialDisplayed() {
    }

    @Override
    public void onInterstitialActivityDestroyed() {
    }
}
