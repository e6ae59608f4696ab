package com.brinelin.imageeditlibrary.editimage.util;

import android.content.Context;

/**
 * 屏幕密度工具类
 * 用于dp和px之间的转换
 */
public final class DensityUtil {
    
    /**
     * 将dp值转换为px值
     * @param context 上下文
     * @param dpValue dp值
     * @return px值
     */
    public static float dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 makes a later cast to int round to the nearest pixel. For example, 10dp at
        // density 2.75 gives 28.0.
        return dpValue * scale + 0.5f;
    }
}
