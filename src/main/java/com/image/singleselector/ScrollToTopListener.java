/*
 * Scrolls the gallery list back to its first item on a tap, using the activity's shared 500 ms
 * debounce. When the adapter is missing or has no image list, the tap does nothing except update
 * the click time.
 */
package com.image.singleselector;

import android.view.View;

final class ScrollToTopListener implements View.OnClickListener {
    final ImageProductionActivity activity;

    ScrollToTopListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (System.currentTimeMillis() - this.activity.lastClickTime > 500) {
            if (!(this.activity.galleryAdapter == null || this.activity.galleryAdapter.images == null)) {
                // With 500 items and the list at item 400, the list jumps to 10 and then animates
                // over 10 rows. With 8 items it animates directly.
                if (this.activity.galleryAdapter.images.size() > 10) {
                    // Jump close to the top first so the smooth scroll stays short
                    if (this.activity.galleryList != null) {
                        this.activity.galleryList.scrollToPosition(10);
                        this.activity.galleryList.smoothScrollToPosition(0);
                    }
                } else if (this.activity.galleryList != null) {
                    this.activity.galleryList.smoothScrollToPosition(0);
                }
            }
            // The click time updates even when no scroll happened.
            this.activity.lastClickTime = System.currentTimeMillis();
        }
    }
}
