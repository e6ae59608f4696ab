/*
 * Handles taps on the edit button. After the same 500 ms debounce used by the other preview
 * buttons, it resolves the shown item's path from the activity and builds a new JPEG target path
 * in the save directory. It stores that target in activity.editedImagePath before launching
 * EditImageActivity from the original file to the target.
 */
package com.image.singleselector;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Date;

// 按钮编辑图片
final class PreviewEditListener implements View.OnClickListener {
    final ShowProductionImageActivity activity;

    PreviewEditListener(ShowProductionImageActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        if (System.currentTimeMillis() - activity.lastClickTime > 500){
            try {
                int position = activity.bannerLayoutManager.currentPosition;
                if (position >= 0 && position < activity.imagePaths.size()) {
                    // 获取当前显示图片的位置
                    // 根据位置取到当前路径
                    activity.currentPath = activity.imagePaths.get(position);
                    // Returning here for a non-editable item also skips the lastClickTime update
                    // below, so the next tap is not throttled.
                    if (!ShowProductionImageActivity.isEditable(activity.currentPath)) {
                        return;
                    }
                    MobclickAgent.onEvent(activity, "gallery_cilck_edit");
                    // 获取保存目录
                    String path = activity.getSaveDir();
                    File file = new File(path);
                    // Creates the save directory together with any missing parent directories.
                    if (!file.exists()) file.mkdirs();
                    // The name is "IMG_" plus the current time in fileNameFormat, then ".jpg"; two
                    // edits started within the same formatted time unit get the same name.
                    file = new File(file, "IMG_" + activity.fileNameFormat.format(new Date()) + ".jpg");
                    activity.editedImagePath = file.getAbsolutePath();
                    // Source path, target path and the "single_image_to_edit" tag are passed as
                    // they stand to EditImageActivity.start.
                    EditImageActivity.start(activity, activity.currentPath, activity.editedImagePath, "single_image_to_edit");
                }
            } catch (Exception e) {
            }
            activity.lastClickTime = System.currentTimeMillis();
        }
    }
}
