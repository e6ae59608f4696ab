/*
 * Passes the tapped grid position straight to the activity's openImage. It has no debounce or
 * bounds check of its own.
 */
package com.image.singleselector;

import com.image.singleselector.adapter.GalleryAdapter;

final class GalleryItemClickListener implements GalleryAdapter.OnItemClickListener {
    final ImageProductionActivity activity;

    GalleryItemClickListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(int position) {
        this.activity.openImage(position);
    }
}
