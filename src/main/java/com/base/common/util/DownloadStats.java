/*
 * report ignores its context and duration; its body is empty.
 */
package com.base.common.util;

import android.content.Context;

/**
 * 资源下载耗时统计，不上报
 */
public final class DownloadStats {

    public static void report(Context context, long duration) {
    }
}
