// Stand-in for the in-house ad SDK: never has an ad ready.
package com.mix.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance(Context context) {
        return instance;
    }

    public boolean isAdReady(String placementId) {
        return false;
    }

    public void loadAd(Context context, String placementId) {
    }

    public NativeAd getAd(String placementId) {
        return null;
    }

    public void showInterstitial(Activity activity, String placementId) {
    }

    public static void showFbBanner(NativeAd ad, Context context, ViewGroup container, View.OnClickListener closeListener) {
    }

    /** Shows the native ad of this placement in the container: there is none, so null. */
    public AdUnit showAd(Context context, String placementId, ViewGroup container, View.OnClickListener closeListener) {
        return null;
    }

    public void reloadAd(Context context, String placementId) {
    }

    public void showAdmobBanner(NativeAd ad, Context context, ViewGroup container, View.OnClickListener closeListener) {
    }
}
