// Stand-in for the rewarded video listener as the ad controllers name it: receives the controller's events.
package com.facebook.ads.internal.controller.callback;

import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.ads.internal.controller.AdLoadContext;
import com.facebook.ads.internal.controller.RewardedVideoAdController;

public class RewardedVideoListenerBridge implements RewardedVideoAdListener {
    public RewardedVideoListenerBridge(String adId, CallbackHandler handler, RewardedVideoAdController controller,
            AdLoadContext adContext) {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onError(AdError error) {
    }

    @Override
    public void onLoggingImpression() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    @Override
    public void onRewardServerSuccess() {
    }

    @Override
    public void onRewardServerFailed() {
    }

    @Override
    public void onRewardedVideoActivityDestroyed() {
    }

    @Override
    public void onRewardedVideoClosed() {
    }
}
