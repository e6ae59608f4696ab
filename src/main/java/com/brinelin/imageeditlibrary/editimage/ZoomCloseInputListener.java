/*
 * Calls the activity's closeInputMethod whenever the image is zoomed past a scale of 1.0. Scales
 * of 1.0 or less change nothing.
 */
package com.brinelin.imageeditlibrary.editimage;

import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch;

final class ZoomCloseInputListener implements ImageViewTouch.OnScaleListener {
    final EditImageActivity activity;

    ZoomCloseInputListener(EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onZoomChanged(float scale) {
        if (scale > 1.0F) {
            this.activity.closeInputMethod();
        }

    }
}
