package com.base.common.util;

import android.app.Activity;

import com.mix.ad.AdManager;

public class AdDisplayHelper {
    /**
     * Shows the interstitial loaded for this placement; from names the screen that asks for it.
     */
    public static void showInterstitial(Activity activity, String placementId, String from) {
        AdManager.getInstance(activity.getApplicationContext()).showInterstitial(activity, placementId);
    }
}
