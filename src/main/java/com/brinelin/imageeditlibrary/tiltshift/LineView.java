/*
 * Draws the linear tilt-shift guide overlay into a private square ARGB_4444 bitmap, blurSize
 * pixels on a side, and shows it as this view's image. Callers pass the centre, angle and band
 * width in screen pixels, and they are divided by scale to reach bitmap pixels. Each drawTiltLines
 * call clears the area inside the optional bound. It then draws two parallel lines around the
 * centre and a translucent white gradient that is clear across the band, all rotated about the
 * centre. The bound is moved once, on the first draw, so that its centre sits at the canvas
 * centre.
 */
package com.brinelin.imageeditlibrary.tiltshift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 线性虚焦辅助线
 */
public class LineView extends AppCompatImageView {

    /**
     * 虚焦示意线画布
     */
    private Canvas canvas;
    /**
     * 虚焦示意线和渐变层画笔
     */
    private Paint clearPaint, strokePaint, gradientPaint;
    private Bitmap bitmap;
    /**
     * Stays true until the first draw with a bound set, then is cleared, so the recentring offset
     * is applied only once.
     */
    private boolean pendingCenter = true;
    /**
     * 虚焦范围
     */
    private RectF bound;
    /**
     * Side length in pixels of the square drawing bitmap and the span of the vertical gradient.
     */
    private int size;
    /**
     * Screen pixels per bitmap pixel; every incoming coordinate and width is divided by it.
     */
    private double scale;

    /**
     * Copies the values into this view's own RectF, so recentring it here leaves the caller's
     * rectangle untouched.
     */
    public void setBound(RectF bound) {
        if (this.bound == null)
            this.bound = new RectF();
        this.bound.set(bound);
    }

    /**
     * Returns the live internal rectangle, which has already been shifted to the canvas centre
     * once a draw has happened.
     */
    public RectF getBound() {
        return this.bound;
    }

    /**
     * Only this constructor sets size and scale and creates the bitmap, canvas and paints that
     * drawing needs.
     */
    public LineView(Context context, int blurSize, double scale) {
        this(context, null);
        this.size = blurSize;
        this.scale = scale;
        bitmap = Bitmap.createBitmap(blurSize, blurSize, Bitmap.Config.ARGB_4444);
        if (null == canvas) {
            canvas = new Canvas(bitmap);
        }

        if (null == clearPaint) {
            // 清屏画笔
            clearPaint = new Paint();
            clearPaint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.CLEAR));
        }
        if (null == strokePaint) {
            // 辅助线画笔
            strokePaint = new Paint();
            // An alpha of 178 out of 255 makes the lines about 70% opaque white.
            strokePaint.setARGB(178, 255, 255, 255);
            strokePaint.setStrokeWidth(3);
            strokePaint.setAntiAlias(true);
        }
        if (null == gradientPaint) {
            // 梯度图层画笔
            gradientPaint = new Paint();
            gradientPaint.setARGB(178, 255, 255, 255);
        }
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 绘制辅助线
     *
     * @param centerX   辅助线中心坐标
     * @param centerY   辅助线中心坐标
     * @param rotate    旋转角度
     * @param blurWidth 虚焦宽度
     */
    public final void drawTiltLines(float centerX, float centerY, float rotate,
                                    float blurWidth) {
        // Restored at the end of the method, so the clip to the bound does not pile up across
        // calls.
        canvas.save();
        if (null != bound) {
            // Example: a bound of 0,0,800,600 on the 800-pixel canvas is moved by (0, 100) to
            // 0,100,800,700, the area where the blur views centre a landscape image.
            if (pendingCenter) {
                Rect rect = canvas.getClipBounds();
                int clipCenterX = rect.centerX();
                int clipCenterY = rect.centerY();
                float boundCenterX = bound.centerX();
                float boundCenterY = bound.centerY();
                bound.offset(clipCenterX - boundCenterX, clipCenterY
                        - boundCenterY);
                pendingCenter = false;
            }
            // Clearing and all drawing below are limited to this rectangle; outside it the bitmap
            // keeps its earlier contents, which are transparent from creation.
            canvas.clipRect(bound);
        }
        // 每次都擦除画布上之前绘制的残留图像
        canvas.drawPaint(clearPaint);
        // Example with scale 1.35: centre (540, 540) and width 202.5 become centre (400, 400) with
        // a half width of 75, so the lines sit at y 325 and 475 before snapToLimit.
        float scaleX = (float) (centerX / scale), scaleY = (float) (centerY / scale);
        float linearHalfWidth = (float) (blurWidth / scale) / 2;
        float shift = ScreenUtil.snapToLimit(scaleY - linearHalfWidth, size);
        float shiftOther = ScreenUtil.snapToLimit(scaleY + linearHalfWidth, size);
        // 绘制两条准焦辅助线
        canvas.save();
        // Lines are laid out horizontally and then turned by rotate degrees about the focus
        // centre; each runs from -size to 2*size, a full canvas width past each side.
        canvas.rotate(rotate, scaleX, scaleY);
        canvas.drawLine(-size, shift, size * 2, shift, strokePaint);
        canvas.drawLine(-size, shiftOther, size * 2, shiftOther, strokePaint);
        canvas.restore();
        // Gets the unscaled values, because applyGradient does its own division by scale.
        applyGradient(centerX, centerY, rotate, blurWidth);

        canvas.restore();
        // The bitmap is set again after every draw so the view shows the new pixels; once
        // onDetachedFromWindow has recycled it, this step is skipped.
        if (null != bitmap && !bitmap.isRecycled()) {
            setImageBitmap(bitmap);
        }
    }

    /**
     * 从给定的矩形中间将位图垂直分割，并产生一个渐变,虚焦范围中心为完全透明，向上下延伸逐渐不透明，效果为逐渐模糊
     *
     * @param centerX   虚焦中心
     * @param centerY   虚焦中心
     * @param rotate    旋转角度
     * @param blurWidth 虚焦宽度
     */
    private void applyGradient(float centerX, float centerY, float rotate,
                               float blurWidth) {
        float scaleX = (float) (centerX / scale), scaleY = (float) (centerY / scale);
        blurWidth = (float) (blurWidth / scale);
        // Opaque white outside the band, fading to fully transparent inside it; gradientPaint's
        // alpha of 178 turns the opaque parts into a translucent white overlay.
        int colors[] = {0xffffffff, 0xffffffff, 0x00ffffff, 0x00ffffff,
                0xffffffff, 0xffffffff};
        float blurYis0Start = ScreenUtil.snapToLimit(scaleY - blurWidth / 2,
                size);
        float blurYis0End = ScreenUtil.snapToLimit(scaleY + blurWidth / 2, size);
        // A quarter of the band width on each side is the fade zone. Example: centre 400 and width
        // 150 give stops at 325, 362.5, 437.5 and 475, which are positions 0.40625, 0.453125,
        // 0.546875 and 0.59375 of the 800-pixel span.
        float blurOpacityChangeY = blurWidth * 0.25f;
        float blurGradientAlphaStart = ScreenUtil.snapToLimit(scaleY - blurWidth / 2
                + blurOpacityChangeY, size);
        float blurGradientAlphaEnd = ScreenUtil.snapToLimit(scaleY + blurWidth / 2
                - blurOpacityChangeY, size);
        float positions[] = {0f, blurYis0Start / (float) size,
                blurGradientAlphaStart / (float) size,
                blurGradientAlphaEnd / (float) size,
                blurYis0End / (float) size, 1f};
        // The gradient runs vertically from y 0 to size in canvas space, and CLAMP extends its end
        // colours beyond that span.
        LinearGradient linearGradient = new LinearGradient(0f, 0f, 0, size,
                colors, positions, Shader.TileMode.CLAMP);
        gradientPaint.setShader(linearGradient);
        gradientPaint.setAntiAlias(true);
        canvas.save();
        // Uses the same rotation as the guide lines, so the clear band lies between them.
        canvas.rotate(rotate, scaleX, scaleY);
        canvas.drawRect(-size, -size, size * 2, size * 2,
                gradientPaint);

        canvas.restore();
    }

    /**
     * Frees the pixel memory when the view leaves the window; nulling the field makes the guard in
     * drawTiltLines skip setImageBitmap afterwards.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        } catch (Exception e) {
        }
    }
}
