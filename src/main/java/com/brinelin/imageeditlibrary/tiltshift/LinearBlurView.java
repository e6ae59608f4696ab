/*
 * Builds the linear tilt-shift layer. Either the blurred image or the original image is drawn,
 * letterboxed, into a square ARGB_4444 bitmap that is size pixels on a side. The bitmap is then
 * masked with a rotated vertical gradient, so the image stays opaque outside a band around the
 * focus line and turns transparent inside it. Screen coordinates passed to applyLinearBlur are
 * divided by scale to reach bitmap pixels. The finished bitmap becomes this view's image and is
 * also returned by getLinearShiftBitmap.
 */
package com.brinelin.imageeditlibrary.tiltshift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 带有渐变平滑效果的线性虚焦图像视图
 */
public class LinearBlurView extends AppCompatImageView {
    /**
     * 渐变画笔
     */
    private Paint paint;
    /**
     * 给定的图片和渐变画布
     */
    private Canvas canvas;
    private int size;
    private Bitmap bitmap;
    /**
     * Screen pixels per bitmap pixel.
     */
    private double scale;

    /**
     * Only this constructor sets size and scale and creates the bitmap, canvas and paint that
     * applyLinearBlur draws with.
     */
    public LinearBlurView(Context context, int size, double scale) {
        this(context, null);
        this.size = size;
        this.scale = scale;
        bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
        if (null == canvas) {
            canvas = new Canvas(bitmap);
        }
        if (null == paint) {
            paint = new Paint();
        }
    }

    public LinearBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 在居中的矩形应用渐变，清晰与虚焦中心过度渐变，上下渐变为完全虚焦，效果为渐增虚焦
     *
     * @param mode    0 绘制虚焦源图像，否则绘制原始背景
     * @param blurY   虚焦中心
     * @param blurRes 需要模糊的源图像
     */
    public final void applyLinearBlur(int mode, float blurX, float blurY, float rotate, float blurWidth, Bitmap blurRes, Bitmap originalBG) {
        float scaleX = (float) (blurX / scale), scaleY = (float) (blurY / scale);
        blurWidth = (float) (blurWidth / scale);
        // Mode 0 draws blurRes and any other value draws originalBG; either one is drawn over
        // whatever the bitmap already holds.
        if (mode == 0) {
            drawScaledBitmap(blurRes);
        } else {
            drawScaledBitmap(originalBG);
        }

        int colors[] = {0xffffffff, 0xffffffff, 0x00ffffff, 0x00ffffff,
                0xffffffff, 0xffffffff};
        float blurYis0Start = ScreenUtil.snapToLimit(scaleY - blurWidth / 2, size);
        float blurYis0End = ScreenUtil.snapToLimit(scaleY + blurWidth / 2, size);
        float blurGradientAlphaStart = 0, blurGradientAlphaEnd = 0;
        // Mode 0 fades over only 3 pixels at each band edge, while other modes fade over the outer
        // quarters of the band. Example with centre 400 and width 150: mode 0 gives stops at 325,
        // 328, 472 and 475; other modes give 325, 362.5, 437.5 and 475, before snapToLimit.
        if (mode == 0) {
            blurGradientAlphaStart = ScreenUtil.snapToLimit(scaleY - blurWidth / 2 + 3, size);
            blurGradientAlphaEnd = ScreenUtil.snapToLimit(scaleY + blurWidth / 2 - 3, size);
        } else {
            float blurOpacityChangeY = blurWidth * 0.25f;
            blurGradientAlphaStart = ScreenUtil.snapToLimit(scaleY
                    - blurOpacityChangeY, size);
            blurGradientAlphaEnd = ScreenUtil.snapToLimit(scaleY
                    + blurOpacityChangeY, size);
        }
        // Stops are divided by size because LinearGradient takes positions from 0 to 1 along its
        // span of 0 to size.
        float positions[] = {0f, blurYis0Start / (float) size,
                blurGradientAlphaStart / (float) size,
                blurGradientAlphaEnd / (float) size,
                blurYis0End / (float) size, 1f};
        LinearGradient linearGradient = new LinearGradient(0f, 0f, 0, size,
                colors, positions, Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);
        paint.setAntiAlias(true);
        // DST_IN keeps the image already in the bitmap and multiplies its alpha by the gradient's
        // alpha. The image therefore survives where the gradient is opaque and vanishes in the
        // clear band, and the gradient's white is never painted.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.save();
        // The mask is rotated about the focus centre, and the rectangle from -size to 2*size
        // reaches a full canvas width past each edge before rotation.
        canvas.rotate(rotate, scaleX,
                scaleY);
        canvas.drawRect(-size, -size, size * 2, size * 2, paint);
        canvas.restore();

        if (null != bitmap && !bitmap.isRecycled()) {
            setImageBitmap(bitmap);
        }
    }

    /**
     * Fits the image into the size square with its aspect ratio kept and centres it. Example: a
     * 1600x1200 image into 800 gives 800x600 drawn at (0, 100); square and portrait images take
     * the second branch.
     */
    private void drawScaledBitmap(Bitmap blurRes) {
        if (null != blurRes && !blurRes.isRecycled()) {
            int scaleW, scaleH;
            if (blurRes.getWidth() > blurRes.getHeight()) {
                scaleW = size;
                scaleH = size * blurRes.getHeight() / blurRes.getWidth();
            } else {
                scaleW = size * blurRes.getWidth() / blurRes.getHeight();
                scaleH = size;
            }
            canvas.drawBitmap(BitmapScaler.scaleBitmap(blurRes, scaleW,
                    scaleH), (size - scaleW) / 2, (size - scaleH) / 2, null);
        }
    }

    /**
     * 线性虚焦处理
     *
     * @return 简单线性虚焦
     */
    public Bitmap getLinearShiftBitmap() {
        // Returns the live drawing bitmap, so later draws change it and detaching the view
        // recycles it.
        return bitmap;
    }


    /**
     * Recycles the bitmap when the view leaves the window; the null assignment makes
     * applyLinearBlur skip setImageBitmap afterwards.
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
