/*
 * Dialog button handler that cancels the dialog and then finishes the activity. Choosing this
 * button closes the screen instead of returning to it.
 */
package com.image.singleselector;

import android.content.DialogInterface;

final class PermissionCancelListener implements DialogInterface.OnClickListener {
    final ImageProductionActivity activity;

    PermissionCancelListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.activity.finish();
    }
}
