// Stand-in for the interstitial loader as the ad controllers name it: without an ad network every load ends in no fill.
package com.facebook.ads.internal.loader;

import android.content.Context;

import com.facebook.ads.internal.adapters.AdapterListener;
import com.facebook.ads.internal.protocol.AdErrorInfo;
import com.facebook.ads.internal.protocol.AdErrorType;

public class InterstitialLoader {
    private AdapterListener listener;

    public InterstitialLoader(Context context, AdRequest request) {
    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    public void loadAd(String bidPayload) {
        listener.onError(new AdErrorInfo(AdErrorType.NO_FILL, "No fill"));
    }

    public void show() {
    }

    public void destroy(boolean fullCleanup) {
    }
}
