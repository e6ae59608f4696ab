/*
 * Passes a tap straight to the activity's onSaveClick, the same entry point ShareClickListener
 * uses.
 */
package com.brinelin.imageeditlibrary.editimage;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {
    final EditImageActivity activity;

    SaveClickListener(EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onSaveClick();
    }
}
