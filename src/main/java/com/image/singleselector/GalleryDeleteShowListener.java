/*
 * Once the delete dialog is visible, gives both of its buttons the same fixed text color and its
 * own click handler: confirm on the positive button, cancel on the negative one.
 */
package com.image.singleselector;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

final class GalleryDeleteShowListener implements DialogInterface.OnShowListener {
    final GalleryDeleteListener parent;
    final AlertDialog dialog;

    GalleryDeleteShowListener(GalleryDeleteListener parent, AlertDialog alertDialog) {
        this.parent = parent;
        this.dialog = alertDialog;
    }

    @Override
    public final void onShow(DialogInterface arg0) {
        // -1 is the positive button. Setting its listener directly replaces the dialog's default
        // handling, so a tap no longer dismisses the dialog by itself.
        Button positiveButton = this.dialog.getButton(-1);
        positiveButton.setTextColor(-1207793);
        positiveButton.setOnClickListener(new GalleryDeleteConfirmListener(this));
        // -2 is the negative button, handled the same way.
        Button negativeButton = this.dialog.getButton(-2);
        negativeButton.setTextColor(-1207793);
        negativeButton.setOnClickListener(new GalleryDeleteCancelListener(this));
    }
}
