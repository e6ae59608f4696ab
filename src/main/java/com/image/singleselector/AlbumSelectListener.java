/*
 * Resets the gallery screen when the user picks an album from the folder list and then loads that
 * album. It hides the album list, leaves selection mode, hides the selection buttons and bar, and
 * updates the title. It also records the album name in AlbumHolder and resets the pager before
 * calling loadAlbum last.
 */
package com.image.singleselector;

import com.image.singleselector.adapter.FolderAdapter;
import com.image.singleselector.data.AlbumHolder;
import com.image.singleselector.entry.Album;
import com.umeng.analytics.MobclickAgent;

final class AlbumSelectListener implements FolderAdapter.OnFolderSelectListener {
    final ImageProductionActivity activity;

    AlbumSelectListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFolderSelected(Album album) {
        // Alpha 0 hides the pager and the gallery list but keeps their layout, while the album
        // list is set to GONE.
        this.activity.albumList.setVisibility(8);
        this.activity.viewPager.setAlpha(0.0f);
        this.activity.galleryList.setAlpha(0.0f);
        this.activity.albumListShown = true;
        this.activity.pendingRefresh = false;
        this.activity.selectionActive = false;
        this.activity.galleryAdapter.selectionMode = false;
        // Selection state is cleared on the adapter before notifyDataSetChanged, so every cell
        // redraws unselected.
        this.activity.galleryAdapter.selectedPositions = null;
        this.activity.galleryAdapter.clearSelection();
        this.activity.galleryAdapter.notifyDataSetChanged();
        this.activity.shareButton.setVisibility(8);
        this.activity.deleteButton.setVisibility(8);
        this.activity.moreButton.setVisibility(8);
        this.activity.selectionBar.setVisibility(8);
        this.activity.galleryView.setVisibility(0);
        this.activity.updateTitleBar();
        // AlbumHolder.albumTitle is a static field, so the chosen name is shared across the
        // process instead of being kept on the activity.
        AlbumHolder.albumTitle = album.name;
        this.activity.titleText.setText(AlbumHolder.albumTitle);
        // The analytics event fires only when the album name equals the localized favorites
        // string.
        if (album.name.equals(this.activity.getResources().getString(R.string.my_favorite))) {
            MobclickAgent.onEvent(this.activity, "album_click_favourite");
        }
        // The pager returns to page 0 before the new album's data is requested.
        this.activity.viewPager.setCurrentItem(0);
        this.activity.loadAlbum(album);
    }
}
