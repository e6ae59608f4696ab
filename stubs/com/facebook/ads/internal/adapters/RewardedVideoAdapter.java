// Stand-in for the rewarded video adapter as the ad controllers name it.
package com.facebook.ads.internal.adapters;

public abstract class RewardedVideoAdapter implements AdAdapter {
    public Object rewardData;

    public abstract Object getLoadedAdInfo();
}
