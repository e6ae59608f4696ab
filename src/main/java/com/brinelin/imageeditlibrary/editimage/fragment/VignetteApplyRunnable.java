/*
 * Finishes a vignette edit: it shows the vignette view's bitmap in the activity and resets the
 * fragment's panel state. When the view yields no bitmap, it restores the activity's original
 * bitmap, resets the state and shows an "Edit error" dialog instead.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;

import com.base.common.dialog.DialogHelper;

public final class VignetteApplyRunnable implements Runnable{

    final VignetteFragment fragment;

    public VignetteApplyRunnable(VignetteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        Bitmap originBitmap = fragment.vignetteView.getOriginBitmap();
        if(originBitmap == null) {
            fragment.activity.showBitmap(fragment.activity.originalBitmap);
            fragment.resetState();
            // The dialog needs an attached host activity, and any exception thrown while showing
            // it is swallowed.
            if (fragment.getActivity() != null) {
                try {
                    DialogHelper.create(fragment.getActivity(), "Edit error").show();
                } catch (Exception e) {
                    ;
                }
            }
            return;
        }
        fragment.activity.showBitmap(originBitmap);
        fragment.resetState();
    }
}
