package com.image.singleselector;

import android.view.View;

final class ImageProductionActivityClosure19x1x2 implements View.OnClickListener {
    final ImageProductionActivityClosure19x1 showListener;

    ImageProductionActivityClosure19x1x2(ImageProductionActivityClosure19x1 showListener) {
        this.showListener = showListener;
    }

    @Override
    public final void onClick(View v) {
        this.showListener.dialog.dismiss();
    }
}
