/*
 * Dismisses the dialog passed in at construction when its view is clicked, keeping a reference to
 * its VideoInfoListener owner.
 */
package com.image.singleselector;

import android.app.Dialog;
import android.view.View;

final class VideoInfoOkListener implements View.OnClickListener {

    final Dialog dialog;
    final VideoInfoListener owner;

    VideoInfoOkListener(VideoInfoListener owner, final Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
