/*
 * Completes a save attempt using the success flag passed to the constructor. On success it
 * registers the file with the device's image store, opens the share screen with the output path,
 * frees the result bitmap and sets MediaUtil.imageSaved. On failure it shows a save error instead.
 * Both paths then clear saveResult and dismiss the task's progress dialog.
 */
package com.brinelin.imageeditlibrary.editimage;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.base.common.ShareActivity;
import com.base.common.util.MediaUtil;
import com.base.common.dialog.DialogHelper;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.util.MediaScanUtil;
import com.umeng.analytics.MobclickAgent;

final class SaveFinishedRunnable implements Runnable {
    final EditImageActivity.SaveImageTask owner;
    final boolean success;

    SaveFinishedRunnable(EditImageActivity.SaveImageTask owner, boolean success) {
        this.owner = owner;
        this.success = success;
    }

    @Override
    public final void run() {
        if (this.success) {
            // 统计保存事件
            EditImageActivity activity = this.owner.activity;
            MobclickAgent.onEvent(activity, "edit_click_save");

            // 跳转到分享页面
            Intent intent;
            (intent = new Intent(activity, ShareActivity.class)).putExtra("enter_from_camera", activity.fromCamera);
            intent.putExtra("extra_output", activity.outputPath);

            // 将图片插入到系统图库中
            Context context = activity.getApplicationContext();
            String path = activity.outputPath;

            try {
                // Registration with the image store is best effort: any exception is ignored, and
                // the share screen still opens.
                if (!TextUtils.isEmpty(path) && context != null) {
                    ContentValues values = new ContentValues(2);
                    int dotIndex;
                    String extension;
                    // 取文件扩展名作为图片类型
                    if (path != null && path.length() > 0 && (dotIndex = path.lastIndexOf('.')) >= 0 && dotIndex < path.length() - 1) {
                        extension = path.substring(dotIndex + 1);
                    } else {
                        extension = "";
                    }

                    // The type comes from the text after the last dot, so "/a/b.png" gives
                    // "image/png". A path like "/a/b" or "/a/b." leaves the extension empty and
                    // falls back to "image/jpeg".
                    values.put("mime_type", "image/" + (TextUtils.isEmpty(extension) ? "jpeg" : extension));
                    values.put("_data", path);
                    context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    new MediaScanUtil.MediaScanClient(context, path);
                }
            } catch (Exception e) {
            }

            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_stay_alpha_out);

            // 回收图片
            try {
                // The bitmap is recycled only when it is a different object from originalBitmap
                // and not already recycled. The field is then set to null so later code cannot
                // touch the freed pixels.
                if (this.owner.activity.resultBitmap != this.owner.activity.originalBitmap && this.owner.activity.resultBitmap != null && !this.owner.activity.resultBitmap.isRecycled()) {
                    this.owner.activity.resultBitmap.recycle();
                    this.owner.activity.resultBitmap = null;
                }
            } catch (Exception e) {
            }

            MediaUtil.imageSaved = true;
        } else {
            // On failure the reference is dropped without recycling.
            this.owner.activity.resultBitmap = null;

            // 弹出保存失败的提示信息
            try {
                DialogHelper.create(this.owner.activity, this.owner.activity.getString(R.string.save_error)).show();
            } catch (Exception e) {
            }
        }

        // Runs on both paths, so saveResult is null after every attempt, and the progress dialog
        // closes even when the save failed.
        this.owner.activity.saveResult = null;
        this.owner.progressDialog.dismiss();
    }
}
