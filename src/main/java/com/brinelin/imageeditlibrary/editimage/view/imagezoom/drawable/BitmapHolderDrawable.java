/*
 * Wraps a bitmap as a Drawable that paints it at the canvas origin, with dithering and bitmap
 * filtering turned on. Its reported size is the bitmap's pixel size. Alpha and color filter
 * changes go to the single Paint, so they take effect on the next draw.
 */
package com.brinelin.imageeditlibrary.editimage.view.imagezoom.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public final class BitmapHolderDrawable extends Drawable {
    protected Bitmap bitmap;
    protected Paint paint;

    public BitmapHolderDrawable(Bitmap mBitmap) {
        this.bitmap = mBitmap;
        this.paint = new Paint();
        this.paint.setDither(true);
        this.paint.setFilterBitmap(true);
    }

    public final void draw(Canvas canvas) {
        try {
            // Nothing is drawn for a null or recycled bitmap, and any exception thrown while
            // drawing is swallowed, so a failed draw leaves the area blank.
            if (!(this.bitmap == null || this.bitmap.isRecycled())) {
                canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, this.paint);
            }
        } catch (Exception e) {
        }
    }

    public final void setAlpha(int mAlpha) {
        this.paint.setAlpha(mAlpha);
    }

    public final void setColorFilter(ColorFilter cf) {
        this.paint.setColorFilter(cf);
    }

    public final int getIntrinsicWidth() {
        // The intrinsic and minimum sizes all come straight from the bitmap, so layout code sees
        // the drawable at the bitmap's natural pixel size.
        return this.bitmap.getWidth();
    }

    public final int getIntrinsicHeight() {
        return this.bitmap.getHeight();
    }

    public final int getMinimumWidth() {
        return this.bitmap.getWidth();
    }

    public final int getMinimumHeight() {
        return this.bitmap.getHeight();
    }

    public final int getOpacity() {
        // The value is PixelFormat.TRANSLUCENT, which tells callers the bitmap may contain partly
        // transparent pixels.
        return -3;
    }
}
