/*
 * Posted by ColorMatrixFragment.onShow onto the main image. It does nothing if the original bitmap
 * or the main image's bitmap rectangle is missing. Otherwise it gives the preview view the whole
 * original bitmap as its source and that on-screen rectangle as its destination, so the preview
 * lines up with the image. It then hides the main image and shows the preview.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.view.ColorMatrixImageView;

final class ColorMatrixViewShowRunnable implements Runnable {
    final ColorMatrixFragment colorMatrixFragment;

    ColorMatrixViewShowRunnable(final ColorMatrixFragment colorMatrixFragment) {
        this.colorMatrixFragment = colorMatrixFragment;
    }

    @Override
    public final void run() {
        if(colorMatrixFragment.activity.originalBitmap == null || colorMatrixFragment.activity.mainImage.getBitmapRect() == null)
            return;

        colorMatrixFragment.activity.mainImage.setVisibility(View.GONE);
        ColorMatrixImageView view = colorMatrixFragment.imageView;
        view.bitmap = colorMatrixFragment.activity.originalBitmap;
        view.srcRect.set(0, 0, view.bitmap.getWidth(), view.bitmap.getHeight());
        view.dstRect = colorMatrixFragment.activity.mainImage.getBitmapRect();
        view.invalidate();
        colorMatrixFragment.imageView.setVisibility(View.VISIBLE);
    }
}
