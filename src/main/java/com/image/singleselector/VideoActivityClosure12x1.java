package com.image.singleselector;

import android.app.Dialog;
import android.view.View;

final class VideoActivityClosure12x1 implements View.OnClickListener {

    final Dialog dialog;
    final VideoActivityClosure12 owner;

    VideoActivityClosure12x1(VideoActivityClosure12 owner, final Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
