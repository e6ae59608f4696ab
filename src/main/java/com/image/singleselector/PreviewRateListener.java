/*
 * On a tap outside the shared 500 ms debounce window on activity.lastClickTime, calls
 * activity.showRateDialog and restarts the window.
 */
package com.image.singleselector;

import android.view.View;

final class PreviewRateListener implements View.OnClickListener {
    final ShowProductionImageActivity activity;

    PreviewRateListener(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (System.currentTimeMillis() - activity.lastClickTime > 500) {
            activity.showRateDialog();
            activity.lastClickTime = System.currentTimeMillis();
        }
    }
}
