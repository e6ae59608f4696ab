/*
 * Runs the background part of the image detail view, started by PreviewDetailListener for images
 * in the packages it selects. onPreExecute shows the activity's loadingDialog on the UI thread.
 * doInBackground fills the activity's detail fields on a worker thread. onPostExecute dismisses
 * the loading dialog and builds the detail dialog from those fields, so the fields are what carry
 * data between the steps. Besides the size, name, date and path from the media store, it
 * reverse-geocodes the image's EXIF GPS position into a place name that is always shown, as "no"
 * when none is available.
 */
package com.image.singleselector;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * 图片详情
 */
final class ShowProductionImageActivityDetailTask extends AsyncTask<Void, Void, Void> {
    /**
     * Listener that started the task; it is used only to reach its activity.
     */
    final PreviewDetailListener owner;

    ShowProductionImageActivityDetailTask(PreviewDetailListener owner) {
        this.owner = owner;
    }
    @Override
    protected Void doInBackground(final Void... params) {
        // The result is always null; everything the dialog needs is written into activity fields
        // instead.
        return loadImageDetails();
    }

    @Override
    protected void onPostExecute(final Void result) {
        super.onPostExecute(result);
        try {
            // The check and the catch ensure that a missing or already closed loading dialog, or a
            // failure while dismissing it, does not stop the detail dialog from being built.
            if (owner.activity.loadingDialog != null && owner.activity.loadingDialog.isShowing()) {
                owner.activity.loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        View dialog = View.inflate(owner.activity, R.layout.dialog_detail, null);
        builder.setView(dialog);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView time = (TextView) dialog.findViewById(R.id.time);
        TextView address = (TextView) dialog.findViewById(R.id.address);
        TextView width = (TextView) dialog.findViewById(R.id.width);
        TextView height = (TextView) dialog.findViewById(R.id.height);
        TextView duration = (TextView) dialog.findViewById(R.id.duration);
        duration.setVisibility(View.GONE);

        TextView size = (TextView) dialog.findViewById(R.id.size);
        TextView p = (TextView) dialog.findViewById(R.id.path);
        LinearLayout ok = (LinearLayout) dialog.findViewById(R.id.ok);

        title.setText(owner.activity.getResources().getString(R.string.image_title) + ": " + owner.activity.detailName);
        try {
            time.setText(owner.activity.getResources().getString(R.string.image_time) + ": " + owner.activity.timeFormat.format(Long.valueOf(owner.activity.detailDateTaken)));
        } catch (Exception e) {
            time.setText(owner.activity.getResources().getString(R.string.image_time) + ": failure");
        }
        // Unlike the synchronous image path, the address row is visible in both cases. A null
        // detailAddress, set whenever no place was found or any loading step failed, shows "no".
        if (owner.activity.detailAddress != null) {
            address.setVisibility(View.VISIBLE);
            address.setText(owner.activity.getResources().getString(R.string.image_address) + ": " + owner.activity.detailAddress);
        } else {
            address.setVisibility(View.VISIBLE);
            address.setText(owner.activity.getResources().getString(R.string.image_address) + ": no");
        }
        width.setText(owner.activity.getResources().getString(R.string.image_width) + ": " + owner.activity.detailWidth);
        height.setText(owner.activity.getResources().getString(R.string.image_height) + ": " + owner.activity.detailHeight);
        if (owner.activity.detailSize != null) {
            // Uses the same truncating size rule as the listener: for example, 3,145,728 bytes is
            // 3072 KB, above 1024, so it shows "3 MB".
            if ((Long.valueOf(owner.activity.detailSize) / 1024) > 1024) {
                size.setText(owner.activity.getResources().getString(R.string.image_size) + ": " + (Long.valueOf(owner.activity.detailSize) / 1024) / 1024 + " MB");
            } else {
                size.setText(owner.activity.getResources().getString(R.string.image_size) + ": " + Long.valueOf(owner.activity.detailSize) / 1024 + " KB");
            }
        } else {
            size.setText(owner.activity.getResources().getString(R.string.image_size) + ": failure");
        }

        p.setText(owner.activity.getResources().getString(R.string.image_path) + ": " + owner.activity.detailPath);
        final Dialog d = builder.create();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                d.dismiss();
            }
        });
        // The dialog closes through OK or the back key, but not by a touch outside it.
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(false);
        try {
            d.show();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // 显示等待对话框
        try {
            // Shown only if it exists and is not already showing, so a loading dialog that is
            // already visible is left as it is.
            if (owner.activity.loadingDialog != null && !owner.activity.loadingDialog.isShowing()) {
                owner.activity.loadingDialog.show();
            }
        } catch (Exception e) {
        }
    }

    // 读取图片尺寸、媒体库信息和拍摄地点
    private Void loadImageDetails() {
        try {
            // Runs on the worker thread; decodeFile fills outWidth and outHeight of the activity's
            // shared bitmapOptions, which are read right after.
            BitmapFactory.decodeFile(owner.activity.currentPath, owner.activity.bitmapOptions);
            owner.activity.detailWidth = String.valueOf(owner.activity.bitmapOptions.outWidth);
            owner.activity.detailHeight = String.valueOf(owner.activity.bitmapOptions.outHeight);
            // 按路径在媒体库中查找
            String[] projection = new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.ImageColumns.DATE_TAKEN};
            // Scans the whole images table and skips null DATA paths; the last row whose path
            // equals the current path wins, and nothing here clears the fields beforehand.
            Cursor cur = owner.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
            File file = new File(owner.activity.currentPath);
            if (cur != null) {
                while (cur.moveToNext()) {
                    String filePath = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    if (filePath != null && filePath.equals(file.getPath())) {
                        owner.activity.detailName = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                        owner.activity.detailDateTaken = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN));
                        owner.activity.detailSize = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                        owner.activity.detailPath = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                    }
                }
                cur.close();
            }
            // 去掉名称后缀
            if (owner.activity.detailName != null && owner.activity.detailName.contains(".")) {
                // For example, "beach.photo.jpg" becomes "beach.photo"; a name without a dot stays
                // unchanged.
                owner.activity.detailName = owner.activity.detailName.substring(0, owner.activity.detailName.lastIndexOf("."));
            }

            // EXIF is read from the file itself, not from the media store row.
            ExifInterface exif = new ExifInterface(owner.activity.currentPath);
            // 读取拍摄位置的经纬度
            float[] latLong = new float[2];
            List<Address> addresses = null;
            // getLatLong returns false when the file has no usable GPS tags, which leaves
            // addresses null. Otherwise latLong holds latitude then longitude, and at most one
            // address is requested from Geocoder, a lookup that can block.
            if (exif.getLatLong(latLong)) {
                Geocoder geocoder = new Geocoder(owner.activity, Locale.getDefault());
                addresses = geocoder.getFromLocation(latLong[0], latLong[1], 1);
            }
            Address a = null;
            if (addresses != null && addresses.size() > 0) {
                a = addresses.get(0);
            }
            if (a != null) {
                // The four parts are joined with no separator, and string concatenation turns any
                // null part into the text "null".
                owner.activity.detailAddress = a.getCountryName()+a.getAdminArea()+a.getLocality()+a.getSubLocality();
            } else {
                owner.activity.detailAddress = null;
            }
        } catch (Exception e) {
            // Any failure, including one before the EXIF step, only clears the address. Fields
            // already written above keep their values, and onPostExecute still shows the dialog.
            owner.activity.detailAddress = null;
        }
        return null;
    }
}
