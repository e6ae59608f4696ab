// Stand-in for Umeng analytics: the served jar needs Umeng's common SDK, which is not served. Records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
