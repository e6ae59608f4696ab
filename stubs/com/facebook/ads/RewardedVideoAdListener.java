// Stand-in for the rewarded video ad events as the ad controllers name them.
package com.facebook.ads;

public interface RewardedVideoAdListener {
    void onAdLoaded();

    void onAdClicked();

    void onError(AdError error);

    void onLoggingImpression();

    void onRewardedVideoCompleted();

    void onRewardServerSuccess();

    void onRewardServerFailed();

    void onRewardedVideoActivityDestroyed();

    void onRewardedVideoClosed();
}
