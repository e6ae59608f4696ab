package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.RectF;
import android.view.View;

final class FClosure5 implements Runnable {
    final BorderFragment borderFragment;

    FClosure5(final BorderFragment borderFragment) {
        this.borderFragment = borderFragment;
    }

    @Override
    public final void run() {
        RectF bitmapRect = borderFragment.activity.mainImage.getBitmapRect();
        borderFragment.borderView.bitmapRect = bitmapRect;
        borderFragment.activity.mainImage.setVisibility(View.GONE);
        borderFragment.activity.compareView.setVisibility(View.GONE);
        borderFragment.borderView.bitmap = borderFragment.activity.mainBitmap;
        borderFragment.borderView.bitmapWidth = borderFragment.borderView.bitmap.getWidth();
        borderFragment.borderView.bitmapHeight = borderFragment.borderView.bitmap.getHeight();
        borderFragment.borderView.outerLeft = borderFragment.borderView.bitmapRect.left;
        borderFragment.borderView.outerTop = borderFragment.borderView.bitmapRect.top;
        borderFragment.borderView.outerRight = borderFragment.borderView.bitmapRect.right;
        borderFragment.borderView.outerBottom = borderFragment.borderView.bitmapRect.bottom;
        borderFragment.borderView.innerLeft = borderFragment.borderView.outerLeft + borderFragment.borderView.borderWidth;
        borderFragment.borderView.innerTop = borderFragment.borderView.outerTop + borderFragment.borderView.borderWidth;
        borderFragment.borderView.innerRight = borderFragment.borderView.outerRight - borderFragment.borderView.borderWidth;
        borderFragment.borderView.innerBottom = borderFragment.borderView.outerBottom - borderFragment.borderView.borderWidth;
        borderFragment.borderView.invalidate();
        borderFragment.borderView.setVisibility(View.VISIBLE);
        borderFragment.borderView.setIsFillColor(true);
        borderFragment.borderView.setFillColor(-1);
    }
}
