package com.image.singleselector;

import android.content.DialogInterface;

final class ImageProductionActivityClosure8 implements DialogInterface.OnClickListener {
    final ImageProductionActivity activity;

    ImageProductionActivityClosure8(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.activity.finish();
    }
}
