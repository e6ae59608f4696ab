/*
 * Posted by BorderFragment.onShow onto the main image. When it runs, it copies the main image's
 * on-screen bitmap rectangle and the activity's original bitmap into the BorderView, sets the
 * outer edges from that rectangle, and insets the inner edges by borderSize. It then hides the
 * main image and compare button and shows the preview with a white fill.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Color;
import android.view.View;

final class BorderViewShowRunnable implements Runnable {
    final BorderFragment borderFragment;

    BorderViewShowRunnable(final BorderFragment borderFragment) {
        this.borderFragment = borderFragment;
    }

    @Override
    public final void run() {
        borderFragment.borderView.bounds = borderFragment.activity.mainImage.getBitmapRect();
        borderFragment.activity.mainImage.setVisibility(View.GONE);
        borderFragment.activity.compareButton.setVisibility(View.GONE);
        borderFragment.borderView.borderBitmap = borderFragment.activity.originalBitmap;
        borderFragment.borderView.imageWidth = borderFragment.borderView.borderBitmap.getWidth();
        borderFragment.borderView.imageHeight = borderFragment.borderView.borderBitmap.getHeight();
        borderFragment.borderView.left = borderFragment.borderView.bounds.left;
        borderFragment.borderView.top = borderFragment.borderView.bounds.top;
        borderFragment.borderView.right = borderFragment.borderView.bounds.right;
        borderFragment.borderView.bottom = borderFragment.borderView.bounds.bottom;
        // The inner rectangle is the outer one shrunk by borderSize on every side. For bounds left
        // 0, right 1000 and a borderSize of 20, innerLeft is 20 and innerRight is 980.
        borderFragment.borderView.innerLeft = borderFragment.borderView.left + borderFragment.borderView.borderSize;
        borderFragment.borderView.innerTop = borderFragment.borderView.top + borderFragment.borderView.borderSize;
        borderFragment.borderView.innerRight = borderFragment.borderView.right - borderFragment.borderView.borderSize;
        borderFragment.borderView.innerBottom = borderFragment.borderView.bottom - borderFragment.borderView.borderSize;
        // The view is redrawn after all edge fields are set, so a frame never mixes old and new
        // edges.
        borderFragment.borderView.invalidate();
        borderFragment.borderView.setVisibility(View.VISIBLE);
        borderFragment.borderView.setIsFillColor(true);
        borderFragment.borderView.setFillColor(Color.WHITE);
    }
}
