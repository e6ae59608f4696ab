/*
 * Shows a details dialog for the video at the activity's media path. It first scans the external
 * video media store for the row whose data path matches and copies its name, date taken, size,
 * duration and path into the activity's detail fields. It then inflates the detail layout and
 * formats those fields, with width and height taken from the activity's own video dimensions. The
 * dialog is created last so its OK row can close it.
 */
package com.image.singleselector;

import android.app.Dialog;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Date;

final class VideoInfoListener implements View.OnClickListener {
	
	final VideoActivity activity;

	VideoInfoListener(VideoActivity activity) {
		super();
		this.activity = activity;
	}

    @Override
    public final void onClick(View view){
        try{
            android.content.ContentResolver resolver = this.activity.getContentResolver();
            android.net.Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{"_id", "_display_name", "_data", "_size", "width", "height", "duration", "datetaken"};

            // Queries all video rows and compares paths in Java rather than with a selection
            // clause.
            Cursor cursor = resolver.query(videoUri, projection, null, null, null);
            File file = new File(this.activity.mediaPath);
            if(cursor!=null){
                // No break, so if several rows share the path the last one wins; if none match,
                // the detail fields keep whatever values they already held.
                while(cursor.moveToNext()){
                    String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    if(path.equals(file.getPath())){
                        this.activity.detailName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                        this.activity.detailDateTaken = cursor.getString(cursor.getColumnIndexOrThrow("datetaken"));
                        this.activity.detailSize = cursor.getString(cursor.getColumnIndexOrThrow("_size"));
                        this.activity.detailDuration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
                        this.activity.detailPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    }
                }
                cursor.close();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);

            View dialogView = View.inflate(this.activity, R.layout.dialog_detail, null);
            builder.setView(dialogView);
            TextView titleView = (TextView)dialogView.findViewById(R.id.title);
            TextView addressView = (TextView)dialogView.findViewById(R.id.address);
            // 8 is View.GONE: the address row is hidden for videos, while the duration row is
            // forced visible (0 is View.VISIBLE).
            addressView.setVisibility(8);

            TextView timeView = (TextView)dialogView.findViewById(R.id.time);
            TextView widthView = (TextView)dialogView.findViewById(R.id.width);
            TextView heightView = (TextView)dialogView.findViewById(R.id.height);
            TextView durationView = (TextView)dialogView.findViewById(R.id.duration);
            durationView.setVisibility(0);
            TextView sizeView = (TextView)dialogView.findViewById(R.id.size);
            TextView pathView = (TextView)dialogView.findViewById(R.id.path);
            LinearLayout okLayout = (LinearLayout)dialogView.findViewById(R.id.ok);
            // strip the file extension from the display name
            if(this.activity.detailName!=null&&this.activity.detailName.contains(".")){
                // Strips only from the last dot, for example "clip.v2.mp4" becomes "clip.v2";
                // names without a dot are shown unchanged.
                this.activity.detailName = this.activity.detailName.substring(0, this.activity.detailName.lastIndexOf("."));
            }

            titleView.setText(this.activity.getResources().getString(R.string.image_title) + ": " + this.activity.detailName);
            try {
                // detailDateTaken is parsed as epoch milliseconds; a null or non-numeric value
                // throws here and the label reads "failure" instead.
                String time = this.activity.fullDateFormat.format(Long.valueOf(this.activity.detailDateTaken));

                timeView.setText(this.activity.getResources().getString(R.string.image_time) + ": " + time);
            } catch (Exception e) {
                timeView.setText(this.activity.getResources().getString(R.string.image_time) + ": failure");
            }
            // Math.round suggests float dimensions, shown here as whole numbers.
            widthView.setText(this.activity.getResources().getString(R.string.image_width) + ": " + Math.round(this.activity.videoWidth));
            heightView.setText(this.activity.getResources().getString(R.string.image_height) + ": " + Math.round(this.activity.videoHeight));
            // Hours are prefixed only at 3600000 ms or more, for example 3725000 ms gives "1:"
            // followed by timeFormat's rendering of the same instant.
            durationView.setText(this.activity.getResources().getString(R.string.video_duration) + ": " + (this.activity.detailDuration >= 3600000 ? this.activity.detailDuration / 3600000 + ":" : "") + this.activity.timeFormat.format(new Date(this.activity.detailDuration)));
            if(this.activity.detailSize!=null){
                // Integer division throughout: 5242880 bytes is 5120 KB, over 1024, so "5 MB";
                // 1048576 bytes is exactly 1024 KB, not over, so "1024 KB".
                if((Long.valueOf(this.activity.detailSize)/1024)>1024){
                    sizeView.setText(this.activity.getResources().getString(R.string.image_size)+": "+(Long.valueOf(this.activity.detailSize)/1024)/1024 + " MB");
                }
                else{
                    sizeView.setText(this.activity.getResources().getString(R.string.image_size)+": "+(Long.valueOf(this.activity.detailSize)/1024) + " KB");
                }
            }
            else{
                sizeView.setText(this.activity.getResources().getString(R.string.image_size) + ": failure");
            }
            pathView.setText(this.activity.getResources().getString(R.string.image_path)+": "+this.activity.detailPath);

            Dialog dialog = builder.create();
            // The OK row gets the created dialog so it can dismiss it.
            okLayout.setOnClickListener(new VideoInfoOkListener(this, dialog));

            dialog.setCancelable(true);
            // Back can close the dialog, but a touch outside it cannot.
            dialog.setCanceledOnTouchOutside(false);
            // Any exception anywhere above is swallowed, so on failure no dialog appears and
            // nothing is reported.
            dialog.show();
        }
        catch (Exception e){
        }
    }
}
