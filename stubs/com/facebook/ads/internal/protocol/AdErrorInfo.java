// Stand-in for the error info as the ad controllers name it: an error type and message.
package com.facebook.ads.internal.protocol;

public class AdErrorInfo {
    public final AdErrorType type;
    public final String message;

    public AdErrorInfo(AdErrorType type, String message) {
        this.type = type;
        this.message = message;
    }
}
