package com.image.singleselector;

import android.view.View;

final class ShowProductionImageActivityClosure18 implements View.OnClickListener {
    final ShowProductionImageActivity activity;

    ShowProductionImageActivityClosure18(ShowProductionImageActivity activity) {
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
