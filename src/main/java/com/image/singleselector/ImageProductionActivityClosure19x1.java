package com.image.singleselector;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

final class ImageProductionActivityClosure19x1 implements DialogInterface.OnShowListener {
    final ImageProductionActivityClosure19 parent;
    final AlertDialog dialog;

    ImageProductionActivityClosure19x1(ImageProductionActivityClosure19 parent, AlertDialog alertDialog) {
        this.parent = parent;
        this.dialog = alertDialog;
    }

    @Override
    public final void onShow(DialogInterface arg0) {
        Button positiveButton = this.dialog.getButton(-1);
        positiveButton.setTextColor(-1207793);
        positiveButton.setOnClickListener(new ImageProductionActivityClosure19x1x1(this));
        Button negativeButton = this.dialog.getButton(-2);
        negativeButton.setTextColor(-1207793);
        negativeButton.setOnClickListener(new ImageProductionActivityClosure19x1x2(this));
    }
}
