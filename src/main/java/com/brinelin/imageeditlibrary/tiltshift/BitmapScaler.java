/*
 * Resizes a bitmap to a requested width and height through a scaling Matrix and returns a new
 * filtered bitmap.
 */
package com.brinelin.imageeditlibrary.tiltshift;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 自定义Bitmap缩放
 */
public final class BitmapScaler {

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Sizes of zero or less become 1, so both scale factors stay positive.
        if (width <= 0)
            width = 1;
        if (height <= 0) {
            height = 1;
        }
        Bitmap blurredBitmap = bitmap;
        int inWidth = blurredBitmap.getWidth();
        int inHeight = blurredBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / inWidth,
                (float) height / inHeight);
        // Filtering is on, so pixels are interpolated during the resize instead of being picked
        // nearest.
        return Bitmap.createBitmap(blurredBitmap, 0, 0, inWidth, inHeight,
                matrix, true);
    }
}
