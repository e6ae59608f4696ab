/*
 * Draws the round tilt-shift guide overlay into a private square ARGB_4444 bitmap. Each
 * drawRoundShift call first clears the area inside the bound. It then draws a circle outline at
 * the focus radius and a centre marker loaded from a resource. Last, it adds a translucent white
 * radial overlay that is clear near the centre and solid from the radius outward. Screen
 * coordinates are divided by scale to reach bitmap pixels, and the bound is moved on the first
 * draw so its centre matches the canvas centre.
 */
package com.brinelin.imageeditlibrary.tiltshift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.brinelin.imageeditlibrary.R;

/**
 * 圆形虚焦辅助线
 */
public class RoundView extends AppCompatImageView {
    /**
     * Needed by getCenterBitmap to load the marker resource and read the screen width.
     */
    private Context context;
    /**
     * 虚焦示意线和渐变层画笔
     */
    private Paint clearPaint, strokePaint, gradientPaint;
    /**
     * 虚焦示意线画布
     */
    private Canvas canvas;
    /**
     * Marker drawn centred on the focus point; it is created once, in the constructor.
     */
    private Bitmap centerBitmap;
    private Bitmap bitmap;
    /**
     * Stays true until the first draw with a bound, which recentres the bound once.
     */
    private boolean pendingCenter = true;
    /**
     * 虚焦范围
     */
    private RectF bound;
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

    public RectF getBound() {
        return this.bound;
    }

    /**
     * context and scale are assigned before getCenterBitmap is called, because that method reads
     * both.
     */
    public RoundView(Context context, int blurSize, double scale) {
        this(context, null);
        this.context = context;
        this.scale = scale;
        centerBitmap = getCenterBitmap();
        bitmap = Bitmap.createBitmap(blurSize, blurSize, Bitmap.Config.ARGB_4444);
        if (null == canvas) {
            canvas = new Canvas(bitmap);
        }
        if (null == clearPaint) {
            clearPaint = new Paint();
            clearPaint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.CLEAR));
        }
        if (null == strokePaint) {
            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setARGB(178, 255, 255, 255);
            strokePaint.setStrokeWidth(3);
        }
        if (null == gradientPaint) {
            gradientPaint = new Paint();
            gradientPaint.setARGB(178, 255, 255, 255);
        }
    }

    private Bitmap getCenterBitmap() {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.photo_blur_round_center);
        // Screen width divided by scale; with the manager's scale of screen width / 800 this comes
        // out at about 800, close to the side of the canvas.
        int size = (int) (ScreenUtil.getScreenWidth(context) / scale);
        return BitmapScaler.scaleBitmap(bitmap, size, size);
    }

    /**
     * Leaves the canvas, paints and bitmaps unset; drawing needs the three-argument constructor.
     */
    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 绘制圆形虚焦轮廓(大小会根据设备进行适配)
     *
     * @param centerX        虚焦中心x轴坐标
     * @param centerY        虚焦中心y轴坐标
     * @param amplitudeRound 虚焦半径
     */
    public final void drawRoundShift(float centerX, float centerY,
                                     float amplitudeRound) {
        // Paired with the restore after applyGradient, so the bound clip is dropped after each
        // draw.
        canvas.save();
        if (null != bound) {
            // Example: a bound of 0,0,600,800 on the 800-pixel canvas shifts by (100, 0) to
            // 100,0,700,800, the area where the blur views centre a portrait image.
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
            canvas.clipRect(bound);
        }
        // 擦除之前绘制的画面
        canvas.drawPaint(clearPaint);
        // Example with scale 1.35: centre (540, 540) and radius 202.5 become (400, 400) and 150
        // bitmap pixels.
        float scaleX = (float) (centerX / scale), scaleY = (float) (centerY / scale), amplitudeR = (float) (amplitudeRound / scale);
        canvas.drawCircle(scaleX, scaleY, amplitudeR, strokePaint);
        // Subtracting half the marker's size centres the marker on the focus point.
        canvas.drawBitmap(centerBitmap, scaleX - centerBitmap.getWidth()
                / 2, scaleY - centerBitmap.getHeight() / 2, null);
        applyGradient(centerX, centerY, amplitudeRound);
        canvas.restore();
        if (null != bitmap && !bitmap.isRecycled()) {
            setImageBitmap(bitmap);
        }
    }

    /**
     * 应用一个渐变来虚焦中心和过渡区域边界
     *
     * @param amplitudeX     虚焦中心坐标
     * @param amplitudeY     虚焦中心坐标
     * @param amplitudeRound 虚焦半径
     */
    private void applyGradient(float amplitudeX, float amplitudeY, float amplitudeRound) {
        // Positions divide by the unscaled radius while the gradient uses the scaled one, and the
        // resulting fractions are the same. Example with radius 202.5 and w 800: positions are 0,
        // 0.5, 1 and 1, so the overlay is clear to half the radius and reaches full strength at
        // the radius.
        float allBlurStart = amplitudeRound / 2, cx = (float) (amplitudeX / scale), cy = (float) (amplitudeY / scale), amplitudeR = (float) (amplitudeRound / scale), w = bitmap.getWidth();
        int colors[] = {0x00ffffff, 0x00ffffff, 0xffffffff, 0xffffffff};
        float positions[] = {
                0f,
                Math.max(Math.min(amplitudeRound - allBlurStart, w), 0f)
                        / amplitudeRound, Math.max(Math.min(amplitudeRound, w), 0f)
                / amplitudeRound, 1f};
        RadialGradient rg = new RadialGradient(cx,
                cy, amplitudeR,
                colors, positions, Shader.TileMode.CLAMP);
        gradientPaint.setShader(rg);
        // Default SRC_OVER blending lays the gradient, scaled by the paint's alpha of 178, over
        // the circle and marker drawn just before.
        canvas.drawRect(0, 0, w, w, gradientPaint);
    }


    /**
     * Recycles the drawing bitmap on detach; the null assignment makes drawRoundShift skip
     * setImageBitmap afterwards.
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
