/*
 * Handles the delete choice in the shoot dialog: it marks the activity as shared, removes the
 * media store image row whose data path equals the shot file's path, and then removes the file
 * itself. The dialog is always dismissed afterwards.
 */
package com.image.singleselector;

import android.app.Dialog;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

final class ShootDeleteListener implements View.OnClickListener {
	
	final VideoActivity activity;
    final Dialog dialog;

    ShootDeleteListener(VideoActivity activity,Dialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Set before the try block, so the flag changes even if the lookup or deletion throws.
        this.activity.shared = true;
        try {
            File file = new File(this.activity.shootPath);
            // If the file is already gone, nothing is queried or deleted and only the dismissal
            // below runs.
            if(file.exists()) {
                // remove the image's media store entry before deleting the file
                android.content.ContentResolver resolver = this.activity.getContentResolver();
                android.net.Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String[] projection = new String[]{"_id", "_data"};
                // Queries every external image row with no selection, then matches paths in Java;
                // a null cursor skips the store cleanup but still deletes the file.
                Cursor cursor = resolver.query(imagesUri, projection, null, null, null);

                String path;
                String id;
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                        if (path != null) {
                            if (path.equals(file.getPath())) {
                                id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                                android.content.ContentResolver deleteResolver = this.activity.getContentResolver();
                                android.net.Uri deleteUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                // The selection is built by concatenation, for example an id of 42
                                // gives "_id=42"; the break stops after the first matching row.
                                deleteResolver.delete(deleteUri, "_id=".concat(String.valueOf(id)), null);
                                break;
                            }
                        }
                    }
                    cursor.close();
                }
                // Constructed before the file is deleted, with the same path.
                new VideoActivity.MediaScanner(this.activity.getApplicationContext(), file.getPath());
                file.delete();
            }
        }
        catch (Exception e){
        }

        // Outside the try, so any exception thrown above is swallowed and the dialog still closes.
        this.dialog.dismiss();
    }
}
