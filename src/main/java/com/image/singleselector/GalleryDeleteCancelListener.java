/*
 * Cancel button of the delete dialog: it dismisses the dialog held by the given
 * GalleryDeleteShowListener and deletes nothing.
 */
package com.image.singleselector;

import android.view.View;

final class GalleryDeleteCancelListener implements View.OnClickListener {
    final GalleryDeleteShowListener showListener;

    GalleryDeleteCancelListener(GalleryDeleteShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public final void onClick(View v) {
        this.showListener.dialog.dismiss();
    }
}
