/*
 * Holds a shared click counter and opens the star rating dialog for a given context on request.
 */
package com.base.common.util;

import android.content.Context;

import com.base.common.UI.RateStar.RateStarDialog;

/**
 * 评分弹窗
 */
public final class RateDialogHelper {

    // 点击次数，第 5 次时弹出评分弹窗
    public static int clickCount;

    public static void showRateDialog(Context context) {
        RateStarDialog.show(context);
    }
}
