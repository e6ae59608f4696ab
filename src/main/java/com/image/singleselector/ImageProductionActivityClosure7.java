package com.image.singleselector;

import android.content.DialogInterface;

final class ImageProductionActivityClosure7 implements DialogInterface.OnClickListener {
    final ImageProductionActivity activity;

    ImageProductionActivityClosure7(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.activity.requestStoragePermission();
        this.activity.reloadImages();
    }
}
