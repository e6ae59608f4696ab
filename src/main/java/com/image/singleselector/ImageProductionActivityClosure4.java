package com.image.singleselector;

import com.image.singleselector.adapter.GalleryAdapter;

final class ImageProductionActivityClosure4 implements GalleryAdapter.OnItemClickListener {
    final ImageProductionActivity activity;

    ImageProductionActivityClosure4(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(int position) {
        this.activity.openImage(position);
    }
}
