// Stand-in for the Audience Network SDK's AdErrorType: the kinds of ad errors, with the codes this stand-in gives them.
package com.facebook.ads.internal.protocol;

public enum AdErrorType {
    NO_FILL(1001, "No fill"),
    INTERNAL_ERROR(2001, "Internal error"),
    MISSING_DEPENDENCIES_ERROR(2005, "Missing dependencies"),
    CLEAR_TEXT_SUPPORT_NOT_ALLOWED(2006, "Clear text traffic not allowed"),
    NO_ADAPTER_ON_LOAD(2007, "No adapter on load"),
    LOAD_CALLED_WHILE_SHOWING_AD(2008, "Load called while showing an ad"),
    INTERSTITIAL_CONTROLLER_IS_NULL(2009, "Interstitial controller is null");

    private final int code;
    private final String message;

    AdErrorType(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getDefaultErrorMessage() {
        return message;
    }
}
