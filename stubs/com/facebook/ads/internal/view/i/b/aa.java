// Stand-in for the Audience Network SDK's rewarded video broadcasts (obfuscated as view.i.b.aa).
package com.facebook.ads.internal.view.i.b;

public enum aa {
    REWARDED_VIDEO_COMPLETE,
    REWARDED_VIDEO_ERROR,
    REWARDED_VIDEO_AD_CLICK,
    REWARDED_VIDEO_IMPRESSION,
    REWARDED_VIDEO_CLOSED,
    REWARD_SERVER_SUCCESS,
    REWARD_SERVER_FAILED,
    REWARDED_VIDEO_ACTIVITY_DESTROYED;

    public String a(String adId) {
        return name() + ":" + adId;
    }
}
