// Stand-in for the logged ad error as the ad controllers name it.
package com.facebook.ads.internal.protocol;

public class LoggedAdError extends Exception {
    public LoggedAdError(AdErrorType type, String message) {
        super(message);
    }
}
