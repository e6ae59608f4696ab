package com.image.singleselector;

import android.support.v7.widget.GridLayoutManager;

final class ImageProductionActivityClosure3 extends GridLayoutManager.SpanSizeLookup {
    final ImageProductionActivity activity;

    ImageProductionActivityClosure3(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getSpanSize(int position) {
        // View type 0 spans the whole row
        return this.activity.galleryAdapter.getItemViewType(position) == 0 ? 4 : 1;
    }
}
