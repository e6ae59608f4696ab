/*
 * Keeps the selection UI in step with the number of selected gallery items. A positive count shows
 * the share, delete and more buttons and the selection bar, hides galleryView, and starts
 * selection on the activity.
 */
package com.image.singleselector;

import com.image.singleselector.adapter.GalleryAdapter;

final class SelectionCountListener implements GalleryAdapter.OnItemLongClickListener {
    final ImageProductionActivity activity;

    SelectionCountListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelectionCountChanged(int count) {
        if (count > 0) {
            this.activity.shareButton.setVisibility(0);
            this.activity.deleteButton.setVisibility(0);
            this.activity.moreButton.setVisibility(0);
            // For a count of 3, the label reads "3 " followed by the localized "selected" text.
            this.activity.selectedCountText.setText(count + " " + this.activity.getResources().getString(R.string.image_selected));
            this.activity.selectionBar.setVisibility(0);
            this.activity.galleryView.setVisibility(8);
            this.activity.startSelection();
            return;
        }
        // For a zero or negative count only the label changes. The buttons and bars keep whatever
        // visibility they had.
        this.activity.selectedCountText.setText("0 " + this.activity.getResources().getString(R.string.image_selected));
    }
}
