/*
 * Handles taps on the preview screen's detail button by finding the media item currently shown in
 * the banner and showing its properties in a dialog built from R.layout.dialog_detail. The
 * listener keeps no state of its own. It reads the position and the path list from the activity,
 * writes each looked-up value into the activity's detail fields, and then builds the dialog text
 * from those fields. Videos (paths containing ".mp4") are always handled synchronously on the UI
 * thread. Images are handed to ShowProductionImageActivityDetailTask, which also resolves a place
 * name, when any of the three PackageChecker tests passes, and are otherwise handled synchronously
 * here. A tap within 500 ms of the last accepted one is ignored.
 */
package com.image.singleselector;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.dialog.DialogHelper;
import com.base.common.util.PackageChecker;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Date;

// 按钮详细（图片）
final class PreviewDetailListener implements View.OnClickListener {
    /**
     * Owning activity; every read and write of the path list, position, formats and detail fields
     * goes through it.
     */
    final ShowProductionImageActivity activity;

    PreviewDetailListener(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Debounce: a tap is processed only if more than 500 ms have passed since
        // activity.lastClickTime, which is restamped at the end of every accepted tap. For
        // example, taps at 1000 ms and 1300 ms process only the first.
        if (System.currentTimeMillis() - activity.lastClickTime > 500) {
            // The analytics event is recorded for every accepted tap, before the position is
            // checked.
            MobclickAgent.onEvent(activity, "gallery_click_info");
            // 获取当前显示图片的位置
            int position = activity.bannerLayoutManager.currentPosition;
            // An out-of-range position, such as -1 or any position in an empty list, skips the
            // lookup and goes to the generic error dialog.
            if (position >= 0 && position < activity.imagePaths.size()) {
                // 根据位置取到当前路径
                activity.currentPath = activity.imagePaths.get(position);
                // Videos are recognised only by ".mp4" appearing anywhere in the path,
                // case-sensitively, so "clip.MP4" takes the image branch.
                if (activity.currentPath.contains(".mp4")) {
                    // video info
                    try {
                        // For videos, width and height come from a decoded frame, not from the
                        // media store row; the frame bitmap is recycled as soon as its size has
                        // been read.
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(activity.currentPath);
                        Bitmap frame = retriever.getFrameAtTime();
                        retriever.release();
                        activity.detailWidth = String.valueOf(frame.getWidth());
                        activity.detailHeight = String.valueOf(frame.getHeight());
                        frame.recycle();
                        // 查找
                        String[] projection = new String[]{MediaStore.Video.VideoColumns._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DURATION, MediaStore.Video.VideoColumns.DATE_TAKEN};
                        // Queries every video row with no selection and compares each DATA path to
                        // the current path in Java. If several rows match, the last one wins.
                        // Nothing here clears the detail fields before the scan, so when no row
                        // matches they keep whatever they held before.
                        Cursor cur = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                        File file = new File(activity.currentPath);
                        if (cur != null) {
                            while (cur.moveToNext()) {
                                String filePath = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                                if (filePath.equals(file.getPath())) {
                                    activity.detailName = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                                    activity.detailDateTaken = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                                    activity.detailSize = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                                    // DURATION is read as a long in milliseconds and formatted
                                    // later for the duration row.
                                    activity.detailDuration = cur.getLong(cur.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                                    activity.detailPath = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                                }
                            }
                            cur.close();
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        View dialog = View.inflate(activity, R.layout.dialog_detail, null);
                        builder.setView(dialog);
                        TextView title = (TextView) dialog.findViewById(R.id.title);
                        TextView address = (TextView) dialog.findViewById(R.id.address);
                        // Videos carry no place, so the address row is hidden, while the duration
                        // row, which is hidden for images, is made visible.
                        address.setVisibility(View.GONE);

                        TextView time = (TextView) dialog.findViewById(R.id.time);
                        TextView width = (TextView) dialog.findViewById(R.id.width);
                        TextView height = (TextView) dialog.findViewById(R.id.height);
                        TextView duration = (TextView) dialog.findViewById(R.id.duration);
                        duration.setVisibility(View.VISIBLE);
                        TextView size = (TextView) dialog.findViewById(R.id.size);
                        TextView p = (TextView) dialog.findViewById(R.id.path);
                        LinearLayout ok = (LinearLayout) dialog.findViewById(R.id.ok);
                        // 去掉名称后缀
                        if (activity.detailName != null && activity.detailName.contains(".")) {
                            // Keeps only the part before the last dot, e.g. "trip.part1.mp4"
                            // becomes "trip.part1"; a name without a dot is shown unchanged.
                            activity.detailName = activity.detailName.substring(0, activity.detailName.lastIndexOf("."));
                        }
                        title.setText(activity.getResources().getString(R.string.image_title) + ": " + activity.detailName);
                        try {
                            // DATE_TAKEN is stored as a string and parsed to a Long before
                            // timeFormat formats it; a null or non-numeric value throws, and the
                            // row then reads "failure".
                            time.setText(activity.getResources().getString(R.string.image_time) + ": " + activity.timeFormat.format(Long.valueOf(activity.detailDateTaken)));
                        } catch (Exception e) {
                            time.setText(activity.getResources().getString(R.string.image_time) + ": failure");
                        }
                        width.setText(activity.getResources().getString(R.string.image_width) + ": " + activity.detailWidth);
                        height.setText(activity.getResources().getString(R.string.image_height) + ": " + activity.detailHeight);
                        // Durations of an hour or more get an hours prefix from integer division.
                        // For example, 3,725,000 ms gives 3725000 / 3600000 = 1, so "1:" is placed
                        // before durationFormat's text; shorter clips get no prefix.
                        duration.setText(activity.getResources().getString(R.string.video_duration) + ": " + (activity.detailDuration >= 3600000 ? activity.detailDuration / 3600000 + ":" : "") + activity.durationFormat.format(new Date(activity.detailDuration)));
                        if (activity.detailSize != null) {
                            // The byte size is shown in whole MB once it exceeds 1024 KB and in
                            // whole KB otherwise, truncated in both cases. For example, 5,242,880
                            // bytes is 5120 KB, above 1024, so it shows "5 MB"; 1,048,576 bytes is
                            // exactly 1024 KB and shows "1024 KB"; 700 bytes shows "0 KB".
                            if ((Long.valueOf(activity.detailSize) / 1024) > 1024) {
                                size.setText(activity.getResources().getString(R.string.image_size) + ": " + (Long.valueOf(activity.detailSize) / 1024) / 1024 + " MB");
                            } else {
                                size.setText(activity.getResources().getString(R.string.image_size) + ": " + Long.valueOf(activity.detailSize) / 1024 + " KB");
                            }
                        } else {
                            size.setText(activity.getResources().getString(R.string.image_size) + ": failure");
                        }

                        p.setText(activity.getResources().getString(R.string.image_path) + ": " + activity.detailPath);
                        // The dialog closes through the OK row or the back key, but not by a touch
                        // outside it.
                        final Dialog d = builder.create();
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                d.dismiss();
                            }
                        });
                        d.setCancelable(true);
                        d.setCanceledOnTouchOutside(false);
                        // Any exception from the retriever, the cursor, size parsing or show()
                        // lands in the outer catch and is dropped, so the tap then shows nothing.
                        d.show();
                    } catch (Exception e) {
                    }
                } else {
                    // image info
                    if (PackageChecker.isPrimaryPackage(activity.getPackageName()) || PackageChecker.isTertiaryPackage(activity.getPackageName()) || PackageChecker.isSecondaryPackage(activity.getPackageName())) {
                        //读取图片中的详细信息
                        new ShowProductionImageActivityDetailTask(this).execute();
                    } else {
                        // Images outside those packages are read synchronously here. decodeFile
                        // fills outWidth and outHeight of the activity's shared bitmapOptions, and
                        // those values become the width and height strings.
                        BitmapFactory.decodeFile(activity.currentPath, activity.bitmapOptions);
                        activity.detailWidth = String.valueOf(activity.bitmapOptions.outWidth);
                        activity.detailHeight = String.valueOf(activity.bitmapOptions.outHeight);
                        // 查找
                        String[] projection = new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.ImageColumns.DATE_TAKEN};
                        // Same full-table scan as for videos, but against the images table. Rows
                        // with a null DATA path are skipped, and the last matching row wins.
                        Cursor cur = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                        File file = new File(activity.currentPath);
                        if (cur != null) {
                            while (cur.moveToNext()) {
                                String filePath = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                if (filePath != null && filePath.equals(file.getPath())) {
                                    activity.detailName = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                                    activity.detailDateTaken = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN));
                                    activity.detailSize = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                                    activity.detailPath = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                }
                            }
                            cur.close();
                        }
                        // 去掉名称后缀
                        if (activity.detailName != null && activity.detailName.contains(".")) {
                            activity.detailName = activity.detailName.substring(0, activity.detailName.lastIndexOf("."));
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        View dialog = View.inflate(activity, R.layout.dialog_detail, null);
                        builder.setView(dialog);
                        TextView title = (TextView) dialog.findViewById(R.id.title);
                        TextView time = (TextView) dialog.findViewById(R.id.time);
                        TextView address = (TextView) dialog.findViewById(R.id.address);
                        TextView width = (TextView) dialog.findViewById(R.id.width);
                        TextView height = (TextView) dialog.findViewById(R.id.height);
                        TextView duration = (TextView) dialog.findViewById(R.id.duration);
                        // Images have no duration, so that row is hidden; the address row is
                        // hidden too, because this path reads no location data, unlike the detail
                        // task.
                        duration.setVisibility(View.GONE);
                        TextView size = (TextView) dialog.findViewById(R.id.size);
                        TextView p = (TextView) dialog.findViewById(R.id.path);
                        LinearLayout ok = (LinearLayout) dialog.findViewById(R.id.ok);
                        title.setText(activity.getResources().getString(R.string.image_title) + ": " + activity.detailName);
                        try {
                            time.setText(activity.getResources().getString(R.string.image_time) + ": " + activity.timeFormat.format(Long.valueOf(activity.detailDateTaken)));
                        } catch (Exception e) {
                            time.setText(activity.getResources().getString(R.string.image_time) + ": failure");
                        }
                        address.setVisibility(View.GONE);
                        width.setText(activity.getResources().getString(R.string.image_width) + ": " + activity.detailWidth);
                        height.setText(activity.getResources().getString(R.string.image_height) + ": " + activity.detailHeight);
                        if (activity.detailSize != null) {
                            if ((Long.valueOf(activity.detailSize) / 1024) > 1024) {
                                size.setText(activity.getResources().getString(R.string.image_size) + ": " + (Long.valueOf(activity.detailSize) / 1024) / 1024 + " MB");
                            } else {
                                size.setText(activity.getResources().getString(R.string.image_size) + ": " + Long.valueOf(activity.detailSize) / 1024 + " KB");
                            }
                        } else {
                            size.setText(activity.getResources().getString(R.string.image_size) + ": failure");
                        }

                        p.setText(activity.getResources().getString(R.string.image_path) + ": " + activity.detailPath);
                        final Dialog d = builder.create();
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                d.dismiss();
                            }
                        });

                        d.setCancelable(true);
                        d.setCanceledOnTouchOutside(false);
                        // Only show() is wrapped in this branch; an exception thrown earlier in
                        // the image branch is not caught inside onClick.
                        try {
                            d.show();
                        } catch (Exception e) {
                        }
                    }
                }
            } else {
                try {
                    // Shown when the position does not index into imagePaths; any failure to build
                    // or show this dialog is ignored.
                    DialogHelper.create(activity, activity.getResources().getString(R.string.error)).show();
                } catch (Exception e) {
                }
            }
            // Stamped after every accepted tap, including the error and background-task paths, so
            // the 500 ms window starts when this handler finishes.
            activity.lastClickTime = System.currentTimeMillis();
        }
    }
}
