package com.image.singleselector;

import android.view.View;

final class ImageProductionActivity$19$1$2 implements View.OnClickListener {
    final ImageProductionActivity$19$1 showListener;

    ImageProductionActivity$19$1$2(ImageProductionActivity$19$1 showListener) {
        this.showListener = showListener;
    }

    @Override
    public final void onClick(View v) {
        this.showListener.dialog.dismiss();
    }
}
