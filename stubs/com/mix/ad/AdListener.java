// Stand-in for the in-house ad SDK: the callbacks of an ad.
package com.mix.ad;

public class AdListener {
    public void onAdClicked(NativeAd ad) {
    }
}
