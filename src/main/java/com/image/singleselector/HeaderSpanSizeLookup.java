/*
 * Gives the gallery grid a span size for each adapter position. Items of view type 0 take 4 spans
 * and every other item takes 1, so four ordinary thumbnails fill the width of one header.
 */
package com.image.singleselector;

import android.support.v7.widget.GridLayoutManager;

final class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final ImageProductionActivity activity;

    HeaderSpanSizeLookup(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getSpanSize(int position) {
        // View type 0 spans the whole row
        return this.activity.galleryAdapter.getItemViewType(position) == 0 ? 4 : 1;
    }
}
