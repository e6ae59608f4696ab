/*
 * Ends multi-select mode on the gallery screen when the cancel control is clicked, restoring the
 * plain gallery view. It shares the activity's lastClickTime with the other listeners, so any
 * click within 500 ms of the last accepted one is ignored.
 */
package com.image.singleselector;

import android.view.View;

final class CancelSelectionListener
        implements View.OnClickListener {
    final ImageProductionActivity activity;

    CancelSelectionListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Debounce: the click is accepted only if more than 500 ms have passed since
        // lastClickTime. That timestamp is written by every listener on this activity.
        if (System.currentTimeMillis() - this.activity.lastClickTime > 500L) {
            // 0 is View.VISIBLE and 8 is View.GONE. The gallery is shown again while the
            // selection-only action views and bar are hidden.
            this.activity.galleryView.setVisibility(0);
            this.activity.shareButton.setVisibility(8);
            this.activity.deleteButton.setVisibility(8);
            this.activity.moreButton.setVisibility(8);
            this.activity.selectionBar.setVisibility(8);
            // The adapter drops selection mode and its cached positions before redrawing. The
            // selection is then cleared and the page reset on the activity.
            this.activity.galleryAdapter.selectionMode = false;
            this.activity.galleryAdapter.selectedPositions = null;
            this.activity.galleryAdapter.notifyDataSetChanged();
            this.activity.galleryAdapter.clearSelection();
            this.activity.resetPage();
            this.activity.lastClickTime = System.currentTimeMillis();
        }
    }
}
