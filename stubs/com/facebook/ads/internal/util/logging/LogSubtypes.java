// Stand-in for the error log subtypes as the ad controllers name them.
package com.facebook.ads.internal.util.logging;

public enum LogSubtypes {
    LOAD_WHILE_SHOWING, SHOW_WITHOUT_CONTROLLER, REWARDED_LOAD_FAILED
}
