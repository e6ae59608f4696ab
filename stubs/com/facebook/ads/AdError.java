// Stand-in for the ad error as the ad controllers name it: an error's code and message.
package com.facebook.ads;

import com.facebook.ads.internal.protocol.AdErrorInfo;

public class AdError {
    public static final AdError AD_NOT_READY = new AdError(2010, "Ad not ready");

    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static AdError fromErrorInfo(AdErrorInfo error) {
        return new AdError(error.type.getErrorCode(), error.message);
    }

    public static AdError fromCode(int code) {
        return new AdError(code, null);
    }
}
