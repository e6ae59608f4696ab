/*
 * Asks for confirmation before gallery items are deleted, and ignores taps that come within 500 ms
 * of the activity's last recorded click. GalleryDeleteShowListener attaches the real button
 * handlers once the dialog is on screen.
 */
package com.image.singleselector;

import android.app.AlertDialog;
import android.view.View;

final class GalleryDeleteListener implements View.OnClickListener {
    final ImageProductionActivity activity;

    GalleryDeleteListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Ignore repeated taps within 500 ms
        if (System.currentTimeMillis() - this.activity.lastClickTime > 500) {
            AlertDialog.Builder normalDialog = new AlertDialog.Builder(this.activity);
            // The buttons get null listeners here because getButton returns the buttons only after
            // the dialog is shown.
            normalDialog.setMessage(R.string.delete_tips).setPositiveButton(R.string.delete, null).setNegativeButton(R.string.cancel, null);
            AlertDialog dialog = normalDialog.create();
            dialog.setOnShowListener(new GalleryDeleteShowListener(this, dialog));
            dialog.setCancelable(true);
            // The back key can dismiss the dialog, but a touch outside it cannot.
            dialog.setCanceledOnTouchOutside(false);
            // A failure to show is swallowed and the click time is still updated, so the next tap
            // is debounced either way.
            try {
                dialog.show();
            } catch (Exception e) {
            }
            this.activity.lastClickTime = System.currentTimeMillis();
        }
    }
}
