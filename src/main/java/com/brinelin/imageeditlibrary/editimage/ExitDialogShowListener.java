/*
 * Styles and wires the exit dialog's two buttons once it is shown, which is the earliest point at
 * which AlertDialog.getButton returns them. Both buttons get the same text color.
 */
package com.brinelin.imageeditlibrary.editimage;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

final class ExitDialogShowListener implements DialogInterface.OnShowListener {
    final EditImageActivity activity;
    final AlertDialog dialog;

    ExitDialogShowListener(EditImageActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // 设置按钮属性
        Button button;
        (button = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE)).setTextColor(-1022111);
        // Replacing a button's click listener bypasses the dialog's automatic dismiss, which is
        // why both handlers call dismiss themselves.
        button.setOnClickListener(new ExitConfirmClickListener(this));

        (button = this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE)).setTextColor(-1022111);
        button.setOnClickListener(new ExitCancelClickListener(this));
    }
}
