// Stand-in for the rewarded video settings as the ad controllers name them.
package com.facebook.ads.internal.controller;

import android.content.Context;

public class AdLoadContext {
    public Context context;
    public String placementId;
    public String adMarkup;
    public Object rewardData;
    public Object loadedAdInfo;

    public Object getAd() {
        return null;
    }
}
