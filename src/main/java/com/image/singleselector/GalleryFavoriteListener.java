/*
 * Adds the gallery's currently selected items to the static favorites list, then ends selection
 * mode. For each selected path it builds a new Image and looks up date_added in the media store,
 * plus duration for videos. After the loop it hides the selection UI, clears the adapter's
 * selection, refreshes the gallery and removes duplicates from the favorites. It shares the
 * activity's lastClickTime debounce with the other click listeners.
 */
package com.image.singleselector;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import com.image.singleselector.data.AlbumHolder;
import com.image.singleselector.entry.Image;

import java.io.File;
import java.util.ArrayList;

final class GalleryFavoriteListener implements View.OnClickListener {
    final ImageProductionActivity activity;

    GalleryFavoriteListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // lastClickTime is shared with the delete and scroll-to-top buttons, so a tap within 500
        // ms of either one is ignored.
        if (System.currentTimeMillis() - this.activity.lastClickTime > 500) {
            ArrayList<Image> selectedImages = this.activity.galleryAdapter.selectedImages;
            // A null or empty selection changes nothing, but the click time is still recorded
            // below.
            if (selectedImages != null && selectedImages.size() > 0) {
                int size = selectedImages.size();
                for (int i = 0; i < size; i++) {
                    long k;
                    long l;
                    Image image = new Image();
                    image.path = selectedImages.get(i).path;
                    // Any path that contains ".mp4" is treated as a video, for example /a/clip.mp4
                    // and also /a.mp4/pic.jpg.
                    if (image.path.contains(".mp4")) {
                        k = 0;
                        // Every row of the video store is scanned. The loop keeps going after a
                        // match, so the last matching row supplies date_added and duration, and
                        // with no match or a null cursor both stay 0.
                        Cursor cursor = this.activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "duration", "date_added"}, null, null, null);
                        File targetFile = new File(image.path);
                        if (cursor != null) {
                            l = 0;
                            while (cursor.moveToNext()) {
                                if (cursor.getString(cursor.getColumnIndexOrThrow("_data")).equals(targetFile.getPath())) {
                                    k = cursor.getLong(cursor.getColumnIndexOrThrow("date_added"));
                                    l = cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
                                }
                            }
                            cursor.close();
                        } else {
                            l = 0;
                        }
                        image.dateAdded = k;
                        image.duration = l;
                        AlbumHolder.favoriteImages.add(image);
                    } else {
                        // This try covers only the image branch. An exception skips this image
                        // silently and moves on to the next selected path.
                        try {
                            l = 0;
                            // The image store scan works like the video scan: the last matching
                            // row's date_added wins, and the default is 0.
                            Cursor cursor = this.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "date_added"}, null, null, null);
                            File targetFile = new File(image.path);
                            if (cursor != null) {
                                l = 0;
                                while (cursor.moveToNext()) {
                                    if (cursor.getString(cursor.getColumnIndexOrThrow("_data")).equals(targetFile.getPath())) {
                                        l = cursor.getLong(cursor.getColumnIndexOrThrow("date_added"));
                                    }
                                }
                                cursor.close();
                            } else {
                                l = 0;
                            }
                            image.dateAdded = l;
                            image.duration = 0;
                            AlbumHolder.favoriteImages.add(image);
                        } catch (Exception e) {
                        }
                    }
                }
                // The UI is reset only when at least one item was selected.
                this.activity.galleryView.setVisibility(0);
                this.activity.selectionBar.setVisibility(8);
                this.activity.shareButton.setVisibility(8);
                this.activity.deleteButton.setVisibility(8);
                this.activity.moreButton.setVisibility(8);
                this.activity.updateTitleBar();
                this.activity.galleryAdapter.selectionMode = false;
                this.activity.galleryAdapter.selectedPositions = null;
                this.activity.galleryAdapter.notifyDataSetChanged();
                // selectedImages is the same list read at the top, so it is cleared only after the
                // loop has finished using it.
                this.activity.galleryAdapter.selectedImages.clear();
                this.activity.refreshGallery();
                // Duplicates from favoriting the same path twice are collapsed only here, after
                // refreshGallery has already run.
                AlbumHolder.favoriteImages = ImageProductionActivity.removeDuplicates(AlbumHolder.favoriteImages);
            }
            this.activity.lastClickTime = System.currentTimeMillis();
        }
    }
}
