/*
 * Draws the public bitmap's srcRect region into dstRect, passing it through colorFilter when one
 * is set. Callers assign the bitmap and both rectangles directly, and setColorMatrixColorFilter
 * redraws with the new filter.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ColorMatrixImageView extends View {

    private Paint paint;
    public ColorMatrixColorFilter colorFilter;
    public Bitmap bitmap;
    public Rect srcRect;
    public RectF dstRect;

    public ColorMatrixImageView(Context context) {
        super(context);
        initialize();
    }

    public ColorMatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ColorMatrixImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        srcRect = new Rect();
        dstRect = new RectF();
        paint = new Paint();
        paint.setDither(true);
    }

    public void setColorMatrixColorFilter(ColorMatrixColorFilter filter) {
        colorFilter = filter;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Because this overrides draw rather than onDraw, the bitmap is painted after everything
        // super.draw paints, so it sits on top of the background.
        super.draw(canvas);
        if (bitmap == null)
            return;

        canvas.save();
        if (colorFilter != null) {

            paint.setColorFilter(colorFilter);
            if (bitmap != null && !bitmap.isRecycled())
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        } else {
            // The filter is cleared on the shared paint so that one set earlier does not tint this
            // draw. A recycled bitmap is skipped because drawing it throws.
            paint.setColorFilter(null);
            if (bitmap != null && !bitmap.isRecycled())
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        }
        canvas.restore();
    }

}
