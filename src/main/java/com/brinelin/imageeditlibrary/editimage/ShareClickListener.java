/*
 * Passes a tap to the activity's onSaveClick, so sharing goes through the same save flow as
 * SaveClickListener.
 */
package com.brinelin.imageeditlibrary.editimage;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {
    final EditImageActivity activity;

    ShareClickListener(EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onSaveClick();
    }
}
