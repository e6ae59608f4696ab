/*
 * Deletes the gallery's selected items once the user confirms in the delete dialog. The dialog
 * closes and a progress dialog opens on the UI thread. A worker thread then removes each selected
 * file and its MediaStore row and drops it from the shared favorites list. Back on the UI thread,
 * it decides whether any non-header items remain: if none do, it broadcasts finish_activity and
 * reopens the album through AlbumHolder; otherwise it leaves selection mode and reloads the
 * images. It reaches the activity through parent.parent, the GalleryDeleteShowListener and its
 * activity.
 */
package com.image.singleselector;

import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.image.singleselector.data.AlbumHolder;
import com.image.singleselector.entry.Image;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

final class GalleryDeleteConfirmListener implements View.OnClickListener {
    final GalleryDeleteShowListener parent;

    GalleryDeleteConfirmListener(GalleryDeleteShowListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View view) {
        // Closes the confirmation dialog before any work starts. No debounce is applied here.
        this.parent.dialog.dismiss();
        try {
            // The progress dialog is shown only if it exists and is not already showing. Any
            // exception from showing it is ignored so deletion still proceeds.
            if ((this.parent.parent.activity.progressDialog != null) && (!this.parent.parent.activity.progressDialog.isShowing())) {
                this.parent.parent.activity.progressDialog.setMessage("Deleting...");
                this.parent.parent.activity.progressDialog.show();
            }
        } catch (Exception e) {
        }
        // Set on the UI thread before the worker starts, so the adapter's flag is already false
        // while files are being removed.
        this.parent.parent.activity.galleryAdapter.ready = false;
        // File and MediaStore work runs off the UI thread. Any exception escaping the per-file try
        // blocks ends the thread silently, before the UI update is posted.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    // The adapter's own list is used, not a copy. The UI runnable below reads its
                    // size and then clears it, so the list must not be replaced while the thread
                    // runs.
                    final ArrayList<Image> selectedImages = parent.parent.activity.galleryAdapter.selectedImages;
                    if (selectedImages != null && selectedImages.size() > 0) {
                        int size = selectedImages.size();
                        for (int i = 0; i < size; i++) {
                            String path = selectedImages.get(i).path;
                            // A path containing ".mp4" anywhere is handled as a video, using the
                            // video MediaStore table. All other paths use the images table.
                            if (path.contains(".mp4")) {
                                try {
                                    File file = new File(path);
                                    if (file.exists()) {
                                        // Remove the matching MediaStore row before deleting the file
                                        String[] projection = {"_id", "_data"};
                                        // Queries every row of the video table with no selection
                                        // and scans it for an exact _data match with the file
                                        // path. Only the first match is deleted, by its _id.
                                        Cursor cursor = parent.parent.activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                                        if (cursor != null) {
                                            while (cursor.moveToNext()) {
                                                if (cursor.getString(cursor.getColumnIndexOrThrow("_data")).equals(file.getPath())) {
                                                    String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                                                    parent.parent.activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id=" + id, null);
                                                    break;
                                                }
                                            }
                                            // Closed only when the query returned a cursor. A null
                                            // cursor skips straight to deleting the file.
                                            cursor.close();
                                        }
                                        // The file is removed even if no MediaStore row matched.
                                        // In this branch the boolean result is not checked.
                                        file.delete();
                                        // Built with the deleted path; the instance is not kept.
                                        new VideoActivity.MediaScanner(parent.parent.activity.getApplicationContext(), file.getPath());
                                        try {
                                            // AlbumHolder.favoriteImages is a static list shared
                                            // across the app. Removal here runs on the worker
                                            // thread.
                                            if (AlbumHolder.favoriteImages.size() > 0) {
                                                int count = AlbumHolder.favoriteImages.size();
                                                // Walks backwards so removing index j does not shift
                                                // entries that are still to be checked. Every entry
                                                // with the same path is removed, not just the first.
                                                for (int j = count - 1; j >= 0; j--) {
                                                    if (AlbumHolder.favoriteImages.get(j).path.equals(path)) {
                                                        AlbumHolder.favoriteImages.remove(j);
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            } else {
                                try {
                                    File file = new File(path);
                                    if (file.exists()) {
                                        String[] projection = {"_id", "_data"};
                                        // Same lookup and delete as the video branch, but against
                                        // the images table.
                                        Cursor cursor = parent.parent.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                                        if (cursor != null) {
                                            while (cursor.moveToNext()) {
                                                if (cursor.getString(cursor.getColumnIndexOrThrow("_data")).equals(file.getPath())) {
                                                    String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                                                    parent.parent.activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=" + id, null);
                                                    break;
                                                }
                                            }
                                            cursor.close();
                                        }
                                        file.delete();
                                        // A file that still exists after delete() is reported as a
                                        // failed deletion through an analytics event, and
                                        // processing continues.
                                        if (file.exists()) {
                                            MobclickAgent.onEvent(parent.parent.activity, "main_deletephoto_failed");
                                        }
                                        new VideoActivity.MediaScanner(parent.parent.activity.getApplicationContext(), file.getPath());
                                        // Default shared preferences may hold an entry keyed by
                                        // the image's path. It is removed so no entry outlives the
                                        // deleted file.
                                        if (PreferenceManager.getDefaultSharedPreferences(parent.parent.activity).getString(path, null) != null) {
                                            PreferenceManager.getDefaultSharedPreferences(parent.parent.activity).edit().remove(path).apply();
                                        }
                                        if (AlbumHolder.favoriteImages.size() > 0) {
                                            int count = AlbumHolder.favoriteImages.size();
                                            for (int j = count - 1; j >= 0; j--) {
                                                if (AlbumHolder.favoriteImages.get(j).path.equals(path)) {
                                                    AlbumHolder.favoriteImages.remove(j);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                    // All view changes and the adapter update happen on the UI thread. This runs
                    // once all selected items have been tried, whether or not each deletion
                    // succeeded.
                    parent.parent.activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            if ((parent.parent.activity.progressDialog != null) && (parent.parent.activity.progressDialog.isShowing())) {
                                parent.parent.activity.progressDialog.dismiss();
                                // Restores the dialog's default message after the "Deleting..."
                                // text set above.
                                parent.parent.activity.progressDialog.setMessage("Loading...");
                            }
                            ArrayList<Image> allImages = parent.parent.activity.galleryAdapter.images;
                            int size = allImages.size();
                            // Count the entries whose item type is 0 (the day headers)
                            int typeZeroCount;
                            if (size > 0) {
                                typeZeroCount = 0;
                                for (int i = 0; i < size; i++) {
                                    if (allImages.get(i).itemType == 0) {
                                        typeZeroCount++;
                                    }
                                }
                            } else {
                                typeZeroCount = 0;
                            }
                            // Checks whether anything other than headers remains after deletion.
                            // With 10 entries, 2 of type 0 and 8 selected: 10 − 8 = 2 is not
                            // greater than 2, so nothing is left. With 3 selected, 7 > 2, so items
                            // remain. It assumes every selected entry is a non-header entry of
                            // this list.
                            if (size - selectedImages.size() > typeZeroCount) {
                                parent.parent.activity.hasRemaining = true;
                            } else {
                                parent.parent.activity.hasRemaining = false;
                            }

                            // With nothing left, other screens are told to finish, and the album
                            // named by albumKey is reopened through AlbumHolder. The cached album
                            // title is then cleared.
                            if (!parent.parent.activity.hasRemaining) {
                                parent.parent.activity.hasRemaining = false;
                                LocalBroadcastManager.getInstance(parent.parent.activity).sendBroadcast(new Intent("finish_activity"));
                                AlbumHolder.openAlbum(parent.parent.activity, parent.parent.activity.albumKey);
                                AlbumHolder.albumTitle = null;
                            } else {
                                // With items left, the gallery list is hidden by alpha until the
                                // reload, and the same steps as CancelSelectionListener take the
                                // screen out of selection mode.
                                if (parent.parent.activity.galleryList != null) {
                                    parent.parent.activity.galleryList.setAlpha(0.0F);
                                }
                                parent.parent.activity.galleryView.setVisibility(0);
                                parent.parent.activity.shareButton.setVisibility(8);
                                parent.parent.activity.deleteButton.setVisibility(8);
                                parent.parent.activity.moreButton.setVisibility(8);
                                parent.parent.activity.selectionBar.setVisibility(8);
                                parent.parent.activity.resetPage();
                                parent.parent.activity.galleryAdapter.selectionMode = false;
                                parent.parent.activity.galleryAdapter.selectedPositions = null;
                                parent.parent.activity.galleryAdapter.notifyDataSetChanged();
                                // Uses the album title cached by GalleryPageChangeListener if one
                                // exists, and the generic albums string otherwise.
                                if (AlbumHolder.albumTitle != null) {
                                    parent.parent.activity.titleText.setText(AlbumHolder.albumTitle);
                                } else {
                                    parent.parent.activity.titleText.setText(parent.parent.activity.getResources().getString(R.string.albums));
                                }
                                parent.parent.activity.hasRemaining = false;
                                // Reloads from storage so the deleted items drop out of the
                                // adapter.
                                parent.parent.activity.reloadImages();
                            }
                            // Runs on both paths, emptying the shared selection list captured at
                            // the start of the worker.
                            parent.parent.activity.galleryAdapter.selectedImages.clear();
                        }
                    });
                } catch (Exception e) {
                }
            }
        }).start();
    }
}
