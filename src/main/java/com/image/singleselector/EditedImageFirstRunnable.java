/*
 * Moves the activity's banner layout manager to position 0 and syncs the recycler view to that
 * position. Only after that does it make the recycler view fully opaque, so the first item is what
 * appears.
 */
package com.image.singleselector;

final class EditedImageFirstRunnable implements Runnable {
    final ShowProductionImageActivity activity;

    EditedImageFirstRunnable(ShowProductionImageActivity showProductionImageActivity) {
        super();
        this.activity = showProductionImageActivity;
    }
    
    @Override
	public final void run() {
        this.activity.bannerLayoutManager.currentPosition = 0;
        this.activity.bannerLayoutManager.syncPosition(this.activity.recyclerView);
        // Alpha 1 is fully opaque.
        this.activity.recyclerView.setAlpha(1);
    }
}
