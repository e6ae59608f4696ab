// Stand-in for the in-house ad SDK: a native ad, never handed out by AdManager.
package com.mix.ad;

public class NativeAd {
    // "fb" or "admob"
    public String platform;

    public void setAdListener(AdListener listener) {
    }
}
