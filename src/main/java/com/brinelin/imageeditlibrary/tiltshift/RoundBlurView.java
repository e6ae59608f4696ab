/*
 * Builds the round tilt-shift layer. The blurred image or the original image is drawn,
 * letterboxed, into a square ARGB_4444 bitmap. It is then masked with a radial gradient, so it is
 * transparent around the focus point and opaque from the focus radius outward. The centre and
 * radius arrive in screen pixels and are divided by scale for the gradient. The result becomes the
 * view's image and is returned by getRoundShiftBitmap.
 */
package com.brinelin.imageeditlibrary.tiltshift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 带有渐变平滑效果的虚焦图像视图
 */
public class RoundBlurView extends AppCompatImageView {
    /**
     * 渐变画笔
     */
    private Paint paint;

    private Canvas canvas;
    private Bitmap bitmap;
    private int size;
    /**
     * Screen pixels per bitmap pixel.
     */
    private double scale;

    /**
     * Only this constructor creates the bitmap, canvas and paint used for drawing.
     */
    public RoundBlurView(Context context, int size, double scale) {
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

    public RoundBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 在居中的矩形应用径向渐变，中心透明，向外圈渐变为不透明
     *
     * @param mode        0 绘制虚焦图像，否则绘制原始背景
     * @param amplitudeX  中心
     * @param amplitudeY  中心
     * @param amplitudeR  外圈半径
     * @param blurBitmap  虚焦图像
     * @param originalBG  被虚焦原始背景图
     */
    public final void applyRadialBlur(int mode, float amplitudeX, float amplitudeY,
                                      float amplitudeR, Bitmap blurBitmap,
                                      Bitmap originalBG) {
        // Half the radius; in modes other than 0 the mask stays clear out to this distance.
        float allBlurStart = amplitudeR / 2;
        if (mode == 0) {
            drawScaledBitmap(blurBitmap);
        } else {
            drawScaledBitmap(originalBG);
        }
        int colors[] = {0x00ffffff, 0x00ffffff, 0xffffffff, 0xffffffff};
        // Stop positions are fractions of the radius, so they are computed with the unscaled
        // radius. Example with radius 202.5: mode 1 gives 0, 0.5, 1, 1, which is clear to half the
        // radius and fading to opaque at the rim. Mode 0 gives 0, about 0.985, 1, 1, a 3-pixel
        // fade.
        float positions[] = {
                0f,
                Math.max(
                        Math.min(mode == 0 ? amplitudeR - 3
                                : amplitudeR - allBlurStart, size), 0f)
                        / amplitudeR,
                Math.max(Math.min(amplitudeR, size), 0f) / amplitudeR, 1f};
        RadialGradient rg = new RadialGradient(
                (float) (amplitudeX / scale),
                (float) (amplitudeY / scale),
                (float) (amplitudeR / scale), colors, positions,
                Shader.TileMode.CLAMP);
        paint.setShader(rg);
        // DST_IN keeps the drawn image only where the gradient is opaque, leaving a transparent
        // hole around the centre; beyond the radius, CLAMP keeps the mask opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // No rotation is applied here, so a rectangle matching the bitmap covers all of it.
        canvas.drawRect(0, 0, size, size, paint);
        if (null != bitmap && !bitmap.isRecycled()) {
            setImageBitmap(bitmap);
        }
    }

    /**
     * Uses the same aspect-preserving fit as the linear view: the longer side becomes size and the
     * image is centred. For example, 1200x1600 into 800 becomes 600x800 drawn at (100, 0).
     */
    private void drawScaledBitmap(Bitmap other) {
        if (null != other && !other.isRecycled()) {
            int scaleW, scaleH;
            if (other.getWidth() > other.getHeight()) {
                scaleW = size;
                scaleH = size * other.getHeight() / other.getWidth();
            } else {
                scaleW = size * other.getWidth() / other.getHeight();
                scaleH = size;
            }
            Bitmap bitmap = BitmapScaler.scaleBitmap(other, scaleW, scaleH);
            canvas.drawBitmap(bitmap, (size - scaleW) / 2,
                    (size - scaleH) / 2, null);
        }
    }

    /**
     * @return 最终圆形虚焦处理
     */
    public Bitmap getRoundShiftBitmap() {
        // Returns the live bitmap, which onDetachedFromWindow recycles.
        return bitmap;
    }


    /**
     * Recycles the bitmap on detach; the null assignment makes applyRadialBlur skip setImageBitmap
     * afterwards.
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
