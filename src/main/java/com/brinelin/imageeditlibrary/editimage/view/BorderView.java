/*
 * Draws a framed picture. A solid color or a fill bitmap covers the outer rectangle left, top,
 * right, bottom, and borderBitmap is stretched into an inner rectangle inset by borderSize and
 * clipped to corners of cornerRadius. The public edge fields must be set before setSize, which
 * derives the inner edges from them once. bounds must be set before setFillBitmap.
 * getCompoundBitmap repeats the same drawing offscreen and crops the result to the bounds' size at
 * left, top.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class BorderView extends View {

    public Bitmap borderBitmap;
    public int imageWidth;
    public int imageHeight;
    public RectF bounds;

    private Paint paint;
    private Context context;

    private int fillWidth;
    private int fillHeight;

    private int fillColor;
    private Bitmap fillBitmap;
    private boolean useFillColor;

    private float cornerRadius = 0;
    public float left;
    public float right;
    public float top;
    public float bottom;

    private float fillScale = 1.0f;
    /**
     * Inset in pixels between the outer and inner rectangles; it stays 0 until setSize is called.
     */
    public float borderSize = 0;
    public float innerLeft;
    public float innerRight;
    public float innerTop;
    public float innerBottom;

    public BorderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    public void setFillBitmap(Bitmap fill) {
        fillWidth = fill.getWidth();
        fillHeight = fill.getHeight();

        // A fill narrower than the bounds is scaled up to cover them: 200x300 into 400x400 gives
        // max(2, 1.33) = 2, so the fill becomes 400x600.
        if (fillWidth < bounds.width()) {
            fillScale = Math.max(bounds.width() / fillWidth, bounds.height() / fillHeight);
            fillBitmap = Bitmap.createScaledBitmap(fill, (int) (fillWidth * fillScale), (int) (fillHeight * fillScale), true);
        } else if(fillHeight < bounds.height()) {
            fillScale = bounds.height() / fillHeight;
            fillBitmap = Bitmap.createScaledBitmap(fill, (int) (fillWidth * fillScale), (int) (fillHeight * fillScale), true);
        } else {
            // The fill is already large enough, so the caller's bitmap itself is kept.
            fillBitmap = fill;
        }

        invalidate();
    }

    public void setFillColor(int color) {
        fillColor = color;
        invalidate();
    }

    public void setIsFillColor(boolean b) {
        useFillColor = b;
    }

    public void setRadius(float value) {
        cornerRadius = value;
        invalidate();
    }

    public void setSize(float size) {
        borderSize = size;
        // The inner edges are computed now, so later changes to left, top, right or bottom take
        // effect only at the next setSize. Example: left 0, right 600 and size 20 give inner edges
        // 20 and 580.
        innerLeft = left + borderSize;
        innerTop = top + borderSize;
        innerRight = right - borderSize;
        innerBottom = bottom - borderSize;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.clipRect(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));

        if (useFillColor) {
            canvas.drawColor(fillColor);
        } else {
            if (fillBitmap != null) {
                // The fill bitmap is drawn unscaled from the top-left corner, and any part past
                // the outer clip is cut off.
                canvas.drawBitmap(fillBitmap, left, top, paint);
            }
        }

        canvas.save();
        Path path = new Path();
        path.addRoundRect(new RectF(innerLeft, innerTop, innerRight, innerBottom), cornerRadius, cornerRadius, Path.Direction.CCW);
        // From API 28, Region.Op.REPLACE is rejected for apps targeting that level, so the plain
        // intersecting overload is used there. Older levels replace the outer clip with the
        // rounded path.
        if (Build.VERSION.SDK_INT >= 28){
            canvas.clipPath(path);
        } else {
            canvas.clipPath(path, Region.Op.REPLACE);
        }
        canvas.drawBitmap(borderBitmap, null, new Rect(
                Math.round(innerLeft),
                Math.round(innerTop),
                Math.round(innerRight),
                Math.round(innerBottom)
        ), paint);

        canvas.restore();
    }

    public Bitmap getCompoundBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.clipRect(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));

        if (useFillColor) {
            canvas.drawColor(fillColor);
        } else {
            if (fillBitmap != null) {
                canvas.drawBitmap(fillBitmap, left, top, paint);
            }
        }

        canvas.save();
        Path path = new Path();
        path.addRoundRect(new RectF(innerLeft, innerTop, innerRight, innerBottom), cornerRadius, cornerRadius, Path.Direction.CCW);
        if (Build.VERSION.SDK_INT >= 28){
            canvas.clipPath(path);
        } else {
            canvas.clipPath(path, Region.Op.REPLACE);
        }
        canvas.drawBitmap(borderBitmap, null, new Rect(
                Math.round(innerLeft),
                Math.round(innerTop),
                Math.round(innerRight),
                Math.round(innerBottom)
        ), paint);

        canvas.restore();

        // Crops to the bounds' size at left, top when that fits inside the view-sized bitmap, and
        // otherwise returns the bitmap whole.
        if (left + bounds.width() <= bitmap.getWidth() && top + bounds.height() <= bitmap.getHeight()) {
            return Bitmap.createBitmap(bitmap, Math.round(left), Math.round(top), Math.round(bounds.width()), Math.round(bounds.height()));
        } else {
            return bitmap;
        }
    }

    public final void recycleBitmaps() {
        try {
            // The border bitmap's reference is dropped without recycling, while the fill bitmap is
            // recycled; any exception is swallowed.
            if (borderBitmap != null && !borderBitmap.isRecycled()) {
                borderBitmap = null;
            }

            if (fillBitmap != null && !fillBitmap.isRecycled()) {
                fillBitmap.recycle();
                fillBitmap = null;
            }
        } catch (Exception e) {
        }
    }
}
