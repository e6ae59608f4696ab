/*
 * Dialog button handler that ignores which button was pressed. It cancels the dialog, asks the
 * activity to request storage permission again, and then calls reloadImages, in that order.
 */
package com.image.singleselector;

import android.content.DialogInterface;

final class PermissionRetryListener implements DialogInterface.OnClickListener {
    final ImageProductionActivity activity;

    PermissionRetryListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.activity.requestStoragePermission();
        this.activity.reloadImages();
    }
}
