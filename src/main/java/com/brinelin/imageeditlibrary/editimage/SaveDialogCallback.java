/*
 * Receives the outcome of the save-options step. onSave stores the chosen result on the activity
 * and starts saveImage. When showDialog is false, it also remembers the quality and format so
 * later saves can skip the dialog. onCancel only shows an edit error message.
 */
package com.brinelin.imageeditlibrary.editimage;

import android.preference.PreferenceManager;

import com.base.common.save.SaveCallback;
import com.base.common.save.SaveResult;
import com.base.common.dialog.DialogHelper;
import com.brinelin.imageeditlibrary.R;

final class SaveDialogCallback implements SaveCallback {
    final EditImageActivity activity;

    SaveDialogCallback(EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSave(SaveResult saveResult, boolean showDialog) {
        if (!showDialog) {
            PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).edit().putBoolean("edit_save_dialog_need_show", false).apply();
            // These null checks run only in the skip-dialog branch. When showDialog is true, the
            // result is handed to the activity unchecked.
            if (saveResult == null) {
                throw new RuntimeException("saveOption = null");
            }

            if (saveResult.quality == null) {
                throw new RuntimeException("saveOption.getResolution() = null");
            }

            // The name "Original" takes priority over size, and sizes 1080 and 720 map to their
            // own text. Any other size leaves null, and storing null through SharedPreferences
            // removes the key.
            String quality = null;
            // 记录跳过dialog窗口后使用的分辨率
            if ("Original".equals(saveResult.quality.name)) {
                quality = "Original";
            } else if (1080 == saveResult.quality.size) {
                quality = "1080";
            } else if (720 == saveResult.quality.size) {
                quality = "720";
            }

            PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).edit().putString("edit_save_quality_without_show_save_dialog", quality).apply();
            PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).edit().putString("edit_save_format_without_show_save_dialog", saveResult.format).apply();
        }

        this.activity.saveResult = saveResult;
        this.activity.saveImage();

    }

    @Override
    public final void onCancel() {
        // Any exception from creating or showing the error dialog is ignored.
        try {
            DialogHelper.create(this.activity, this.activity.getString(R.string.edit_error)).show();
        } catch (Exception e) {
        }

    }
}
