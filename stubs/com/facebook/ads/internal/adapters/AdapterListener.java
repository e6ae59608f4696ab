// Stand-in for the adapter callbacks as the ad controllers name them; each does nothing unless overridden.
package com.facebook.ads.internal.adapters;

import android.view.View;

import com.facebook.ads.internal.protocol.AdErrorInfo;

public abstract class AdapterListener {
    public void onInterstitialDismissed() {
    }

    public void onAdClicked() {
    }

    public void onAdViewCreated(View view) {
    }

    public void onAdLoaded(AdAdapter adapter) {
    }

    public void onError(AdErrorInfo error) {
    }

    public void onImpression() {
    }

    public void onInterstitialDisplayed() {
    }

    public void onInterstitialActivityDestroyed() {
    }

    public void onRewardedVideoCompleted() {
    }

    public void onRewardServerSuccess() {
    }

    public void onRewardServerFailed() {
    }

    public void onRewardedVideoActivityDestroyed() {
    }

    public void onRewardedVideoClosed() {
    }
}
