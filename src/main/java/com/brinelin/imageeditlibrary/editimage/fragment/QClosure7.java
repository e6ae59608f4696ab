package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;

import com.base.common.util.ToastHelper;

public final class QClosure7 implements Runnable{

    final VignetteFragment instance;

    public QClosure7(VignetteFragment fragment) {
        this.instance = fragment;
    }

    @Override
    public final void run() {
        Bitmap originBitmap = instance.vignetteView.getOriginBitmap();
        if(originBitmap == null) {
            instance.activity.updateMainBitmap(instance.activity.mainBitmap);
            instance.resetState();
            if (instance.getActivity() != null) {
                try {
                    ToastHelper.makeText(instance.getActivity(), "Edit error").show();
                } catch (Exception e) {
                    ;
                }
            }
            return;
        }
        instance.activity.updateMainBitmap(originBitmap);
        instance.resetState();
    }
}
