/*
 * Reacts to page changes in the two-page pager. Returning to page 0 loads the album at index 1 if
 * GalleryBackListener left pendingFirstAlbum set, and caches the title in AlbumHolder. Moving to
 * any other page hides the scroll hint and restores the album list's alpha after a short delay.
 * When scrolling settles on the first page, paging is locked.
 */
package com.image.singleselector;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.image.singleselector.data.AlbumHolder;
import com.image.singleselector.entry.Album;

final class GalleryPageChangeListener implements ViewPager.OnPageChangeListener {
    final ImageProductionActivity activity;

    GalleryPageChangeListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        if (position == 0) {
            // The flag is honoured only when at least two albums exist, because index 1 is loaded.
            // With a single album the flag stays set until a later selection.
            if ((activity.pendingFirstAlbum) && (activity.albums != null) && (activity.albums.size() > 1)) {
                if (activity.galleryList != null) {
                    activity.galleryList.setAlpha(0.0F);
                }
                activity.loadAlbum((Album) activity.albums.get(1));
                activity.pendingFirstAlbum = false;
                activity.albumLoaded = true;
            }
            if (activity.titleText != null) {
                // An empty title is not cached, so an earlier AlbumHolder.albumTitle value
                // survives.
                String title = activity.titleText.getText().toString();
                if (!TextUtils.isEmpty(title)) {
                    AlbumHolder.albumTitle = title;
                }
                return;
            }
        } else {
            if (activity.scrollHint != null) {
                activity.scrollHint.setVisibility(8);
            }
            // Restore the mask shortly after leaving the first page
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    activity.albumList.setAlpha(1.0F);
                }
            }, 150L);
        }
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // State 0 is ViewPager.SCROLL_STATE_IDLE. Once the pager settles while onFirstPage is
        // true, swiping is turned off.
        if ((state == 0) && (this.activity.onFirstPage)) {
            this.activity.viewPager.setIsCanScroll(false);
        }
    }
}
