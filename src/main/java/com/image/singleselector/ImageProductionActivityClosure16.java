package com.image.singleselector;

import android.view.View;

final class ImageProductionActivityClosure16
        implements View.OnClickListener {
    final ImageProductionActivity activity;

    ImageProductionActivityClosure16(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (System.currentTimeMillis() - this.activity.lastClickTime > 500L) {
            this.activity.contentLayout.setVisibility(0);
            this.activity.emptyLayout.setVisibility(8);
            this.activity.pickLayout.setVisibility(8);
            this.activity.editLayout.setVisibility(8);
            this.activity.bottomBar.setVisibility(8);
            this.activity.adapter.selectionMode = false;
            this.activity.adapter.selectedPositions = null;
            this.activity.adapter.refresher.refresh();
            this.activity.adapter.clearSelection();
            this.activity.resetPage();
            this.activity.lastClickTime = System.currentTimeMillis();
        }
    }
}
