// Stand-in for the error log as the ad controllers name it.
package com.facebook.ads.internal.util.logging;

import android.content.Context;

public final class DebugLogger {
    public static void logError(Context context, String type, LogSubtypes subtype, Throwable error) {
    }
}
