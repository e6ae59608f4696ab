package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;

import com.base.common.dialog.DialogHelper;

public final class VignetteApplyRunnable implements Runnable{

    final VignetteFragment instance;

    public VignetteApplyRunnable(VignetteFragment fragment) {
        this.instance = fragment;
    }

    @Override
    public final void run() {
        Bitmap originBitmap = instance.vignetteView.getOriginBitmap();
        if(originBitmap == null) {
            instance.activity.showBitmap(instance.activity.originalBitmap);
            instance.resetState();
            if (instance.getActivity() != null) {
                try {
                    DialogHelper.create(instance.getActivity(), "Edit error").show();
                } catch (Exception e) {
                    ;
                }
            }
            return;
        }
        instance.activity.showBitmap(originBitmap);
        instance.resetState();
    }
}
