/*
 * Shows a drawable through a matrix built from two parts: baseMatrix fits the image into the view
 * according to displayType, and suppMatrix holds the user's zoom and pan on top of it.
 * fitBaseMatrix rebuilds the base part whenever a new drawable arrives or the view size changes,
 * and a new drawable also resets the user part. zoomTo and panBy change only suppMatrix, then call
 * center() to pull the image back into place and push base then supp to the ImageView. zoomTo
 * keeps the user zoom that getScale reports between 1 and MAX_SCALE.
 */
package com.brinelin.imageeditlibrary.editimage.view.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brinelin.imageeditlibrary.editimage.view.imagezoom.drawable.BitmapHolderDrawable;
import com.brinelin.imageeditlibrary.editimage.view.imagezoom.easing.CubicEasing;
import com.brinelin.imageeditlibrary.editimage.view.imagezoom.easing.Easing;

/**
 * 可缩放平移的图片控件基类：底图矩阵适配控件，用户矩阵记录缩放与平移
 */
public class ImageViewTouchBase extends ImageView {

    public enum DisplayType {
        /** 原始大小 */
        NONE,
        /** 缩放至适应控件 */
        FIT_TO_SCREEN,
        /** 仅在图片大于控件时缩小 */
        FIT_IF_BIGGER
    }

    /**
     * Upper bound on the user zoom on top of the fitted size; zoomTo clamps targets to 1..4, so
     * the image never shrinks below its fitted size.
     */
    protected static final float MAX_SCALE = 4.0f;

    protected Matrix baseMatrix = new Matrix();
    protected Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    /**
     * Scratch buffers shared between calls: getImageViewMatrix and getBitmapRect return these same
     * objects each time, so a caller must copy a returned Matrix or RectF before it calls them
     * again.
     */
    private final float[] matrixValues = new float[9];
    private final RectF bitmapRect = new RectF();
    protected final Handler handler = new Handler();
    protected final Easing easing = new CubicEasing();
    protected DisplayType displayType = DisplayType.FIT_TO_SCREEN;
    /**
     * Last laid-out size, -1 until the first layout; fitBaseMatrix leaves the base matrix at
     * identity while either value is not positive.
     */
    private int viewWidth = -1;
    private int viewHeight = -1;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        if (type != displayType) {
            displayType = type;
            requestLayout();
        }
    }

    public DisplayType getDisplayType() {
        return displayType;
    }

    /**
     * Any requested scale type is replaced by MATRIX, since all placement goes through
     * setImageMatrix.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // 只用矩阵显示
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Wrapping the bitmap routes it through setImageDrawable, so bitmaps get the same matrix
        // reset as drawables.
        setImageDrawable(bitmap == null ? null : new BitmapHolderDrawable(bitmap));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image drops the previous zoom and pan before the base matrix is refit to it.
        suppMatrix.reset();
        fitBaseMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Also refits when only the size changed without the changed flag, by comparing against
        // the stored width and height.
        if (changed || viewWidth != right - left || viewHeight != bottom - top) {
            viewWidth = right - left;
            viewHeight = bottom - top;
            fitBaseMatrix();
        }
    }

    private void fitBaseMatrix() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        if (drawable != null && viewWidth > 0 && viewHeight > 0) {
            float w = drawable.getIntrinsicWidth();
            float h = drawable.getIntrinsicHeight();
            // Example: a 2000x1000 image in a 1000x1000 view gives min(0.5, 1.0) = 0.5, so it is
            // drawn 1000x500 and moved down by 250 to centre it. With FIT_IF_BIGGER a 500x250
            // image would give 2.0, which is reset to 1.0 so small images are not enlarged.
            float scale = Math.min(viewWidth / w, viewHeight / h);
            if (displayType == DisplayType.NONE || (displayType == DisplayType.FIT_IF_BIGGER && scale > 1.0f)) {
                scale = 1.0f;
            }
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((viewWidth - w * scale) / 2.0f, (viewHeight - h * scale) / 2.0f);
        }
        // Runs even with no drawable or size, leaving identity composed with suppMatrix.
        setImageMatrix(getImageViewMatrix());
    }

    /** 当前显示矩阵 = 底图矩阵 * 用户矩阵 */
    public Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        // postConcat applies suppMatrix after baseMatrix, so user translations are in view pixels,
        // not image pixels.
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /** 图片在控件中的显示区域 */
    public RectF getBitmapRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        bitmapRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageViewMatrix().mapRect(bitmapRect);
        return bitmapRect;
    }

    public float getScale() {
        suppMatrix.getValues(matrixValues);
        // Reads only suppMatrix's x scale, so 1.0 means the fitted size, however much baseMatrix
        // shrank the image.
        return matrixValues[Matrix.MSCALE_X];
    }

    protected void zoomTo(float scale, float centerX, float centerY) {
        scale = Math.max(1.0f, Math.min(MAX_SCALE, scale));
        // Turns the absolute target into a factor relative to the current zoom: going from 2 to 3
        // posts a scale of 1.5 around the given point.
        float delta = scale / getScale();
        suppMatrix.postScale(delta, delta, centerX, centerY);
        // center runs before the matrix is pushed, so the view does not show edge gaps after
        // zooming out.
        center();
        setImageMatrix(getImageViewMatrix());
        onZoom(getScale());
    }

    /** 动画缩放到目标比例 */
    protected void zoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
        final long startTime = System.currentTimeMillis();
        final float oldScale = getScale();
        // The target is clamped here too, so the animation's end value matches what the
        // synchronous zoomTo allows.
        final float deltaScale = Math.max(1.0f, Math.min(MAX_SCALE, scale)) - oldScale;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Elapsed time is capped at the duration, so the last frame lands exactly on
                // oldScale + deltaScale and stops reposting.
                float currentMs = Math.min(durationMs, System.currentTimeMillis() - startTime);
                // Each frame sets an absolute scale from the eased offset through the clamped
                // zoomTo, which also centres and calls onZoom.
                zoomTo(oldScale + (float) easing.easeInOut(currentMs, deltaScale, durationMs), centerX, centerY);
                if (currentMs < durationMs) {
                    handler.post(this);
                }
            }
        });
    }

    protected void panBy(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        center();
        setImageMatrix(getImageViewMatrix());
    }

    /** 图片小于控件时居中，大于控件时不留空边 */
    protected void center() {
        // getBitmapRect already includes both matrices, so the checks below are in view
        // coordinates.
        RectF rect = getBitmapRect();
        if (rect == null) {
            return;
        }
        float dx = 0;
        float dy = 0;
        int width = getWidth();
        int height = getHeight();
        // Narrower than the view: centre it. Wider: only close a gap at the left or right edge.
        // Example: view width 1000 and rect 50..1200 give dx = -50.
        if (rect.width() <= width) {
            dx = (width - rect.width()) / 2.0f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < width) {
            dx = width - rect.right;
        }
        if (rect.height() <= height) {
            dy = (height - rect.height()) / 2.0f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < height) {
            dy = height - rect.bottom;
        }
        suppMatrix.postTranslate(dx, dy);
    }

    /**
     * Called after every zoomTo step with the new user scale; empty here so subclasses can react.
     */
    protected void onZoom(float scale) {
    }
}
