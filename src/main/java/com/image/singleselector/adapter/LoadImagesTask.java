/*
 * Builds the dated list GalleryAdapter shows, off the main thread, and installs it into that
 * adapter. onPreExecute records the start time and, when there are more than 10000 source items
 * and the adapter is ready, shows a progress dialog. doInBackground copies each source Image into
 * a new type-1 item and inserts a type-0 header before the first item of each new day label.
 * onPostExecute assigns the list to the adapter, refreshes it, broadcasts "show_folder_image",
 * logs the load time, marks the adapter ready and broadcasts "dismiss_progressdialog"; on a null
 * result it only marks ready, broadcasts the dismiss action and closes the dialog.
 */
package com.image.singleselector.adapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.image.singleselector.entry.Image;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class LoadImagesTask extends AsyncTask {
    final GalleryAdapter adapter;
    /**
     * A raw list of Image entries, read with casts; it is never changed here.
     */
    final ArrayList imageList;
    ProgressDialog progressDialog;

    public LoadImagesTask(GalleryAdapter adapter, ArrayList imageList) {
        this.adapter = adapter;
        this.imageList = imageList;
    }

    /**
     * 按日期分组，在每组前插入时间标题项
     */
    private ArrayList<Image> loadImages() {
        try {
            // The label uses the default locale's short month name, day and four-digit year;
            // GalleryAdapter splits it on spaces later.
            SimpleDateFormat format = new SimpleDateFormat("MMM dd yyyy");
            ArrayList images = new ArrayList();
            images.clear();
            int imagesCount = this.imageList.size();
            ArrayList<String> timeLabels = new ArrayList();
            timeLabels.clear();
            for (int i = 0; i < imagesCount; i++) {
                Image imageItem = (Image) this.imageList.get(i);
                // dateAdded is multiplied by 1000L, treating it as seconds and doing the sum in
                // long arithmetic to get milliseconds.
                String timeLabel = format.format(new Date(imageItem.dateAdded * 1000L));
                // Only the first item with a given label gets a header, so grouping relies on
                // items with the same day being adjacent in the source list.
                if (!timeLabels.contains(timeLabel)) {
                    Image headerItem = new Image();
                    // 0 = time header item
                    headerItem.itemType = 0;
                    // Headers get a fixed path and no media fields; only itemType and timeLabel
                    // matter for them.
                    headerItem.path = "time_item";
                    headerItem.timeLabel = timeLabel;
                    images.add(headerItem);
                    timeLabels.add(timeLabel);
                }
                // Each item is a fresh copy with just these fields set, so the source list's
                // objects are never handed to the adapter.
                Image image = new Image();
                // 1 = image item
                image.itemType = 1;
                image.dateAdded = imageItem.dateAdded;
                image.duration = imageItem.duration;
                image.mediaId = imageItem.mediaId;
                image.path = imageItem.path;
                images.add(image);
            }
            return images;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadImages();
    }

    @Override
    protected final void onPostExecute(Object result) {
        ArrayList<Image> images = (ArrayList<Image>) result;
        super.onPostExecute(images);
        try {
            if (images != null) {
                if (this.progressDialog != null && this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
                this.adapter.images = images;
                this.adapter.notifyDataSetChanged();
                LocalBroadcastManager.getInstance(this.adapter.context).sendBroadcast(new Intent("show_folder_image"));
                this.adapter.loadEndTime = System.currentTimeMillis();
                // Loads under 10 s are logged in seconds with a fraction, for example 2345 ms as
                // "2.345s"; longer loads all fall into the "11s" bucket.
                if (this.adapter.loadEndTime - this.adapter.loadStartTime < 10000) {
                    MobclickAgent.onEvent(this.adapter.context, "image_loading_time_para", String.valueOf((this.adapter.loadEndTime - this.adapter.loadStartTime) * 1.0f / 1000.0f) + "s");
                } else {
                    MobclickAgent.onEvent(this.adapter.context, "image_loading_time_para", "11s");
                }
                // ready is set true on success and on failure, so a following load can show its
                // dialog again.
                this.adapter.ready = true;
                LocalBroadcastManager.getInstance(this.adapter.context).sendBroadcast(new Intent("dismiss_progressdialog"));
                return;
            }
            this.adapter.ready = true;
            LocalBroadcastManager.getInstance(this.adapter.context).sendBroadcast(new Intent("dismiss_progressdialog"));
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        try {
            // A dialog is shown only for large lists, and only when no earlier load has left ready
            // false.
            if (this.imageList.size() > 10000 && this.adapter.ready) {
                this.progressDialog = new ProgressDialog(this.adapter.context);
                this.progressDialog.setMessage("Loading...");
                this.progressDialog.setCancelable(true);
                this.progressDialog.setCanceledOnTouchOutside(false);
                try {
                    this.progressDialog.show();
                } catch (Exception ignore) {
                }
            }
            // The start time is recorded even when no dialog is shown, so every load is timed.
            this.adapter.loadStartTime = System.currentTimeMillis();
        } catch (Exception ignore) {
        }
    }
}
