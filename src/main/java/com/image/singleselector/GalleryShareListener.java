/*
 * Shares the gallery's selected items through the system chooser. Each selected path that is an
 * existing regular file becomes a content Uri on API 24 and above, or a file Uri below that. The
 * collected Uris are sent together in one SEND_MULTIPLE intent. Nothing is shared when none
 * qualify, and the click is debounced against the activity's shared lastClickTime.
 */
package com.image.singleselector;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.image.singleselector.entry.Image;

import java.io.File;
import java.util.ArrayList;

final class GalleryShareListener implements View.OnClickListener {
    final ImageProductionActivity activity;

    GalleryShareListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        try {
            if (System.currentTimeMillis() - this.activity.lastClickTime > 500L) {
                ArrayList<Image> selectedImages = this.activity.galleryAdapter.selectedImages;
                ArrayList<Uri> uris = new ArrayList<>();
                if (selectedImages != null && selectedImages.size() > 0) {
                    int size = selectedImages.size();
                    for (int i = 0; i < size; i++) {
                        String path = selectedImages.get(i).path;
                        // Both branches treat the file the same way. Any existing regular file is
                        // added whatever its extension, and missing paths or directories are
                        // skipped.
                        if (path.contains(".mp4")) {
                            File file = new File(path);
                            if (file.exists() && file.isFile()) {
                                // From API 24, file Uris cannot be passed to other apps, so the
                                // activity's getFileUri builds one for the file.
                                if (Build.VERSION.SDK_INT >= 24) {
                                    uris.add(this.activity.getFileUri(file));
                                } else {
                                    uris.add(Uri.fromFile(file));
                                }
                            }
                        } else {
                            File file = new File(path);
                            if (file.exists() && file.isFile()) {
                                if (Build.VERSION.SDK_INT >= 24) {
                                    uris.add(this.activity.getFileUri(file));
                                } else {
                                    uris.add(Uri.fromFile(file));
                                }
                            }
                        }
                    }
                }
                if (uris.size() > 0) {
                    try {
                        Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
                        intent.setType("image/*");
                        intent.putExtra("android.intent.extra.SUBJECT", this.activity.getResources().getString(R.string.image_share));
                        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                        // 3 is FLAG_GRANT_READ_URI_PERMISSION (1) plus
                        // FLAG_GRANT_WRITE_URI_PERMISSION (2), so the receiving app can open the
                        // shared Uris.
                        intent.addFlags(3);
                        this.activity.startActivity(Intent.createChooser(intent, this.activity.getResources().getString(R.string.image_share)));
                    } catch (Exception e) {
                    }
                }
                // Refreshed even when no Uri qualified and no chooser opened.
                this.activity.lastClickTime = System.currentTimeMillis();
            }
            return;
        } catch (Exception e) {
            return;
        }
    }
}
