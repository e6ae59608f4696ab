/*
 * Shows an image fit-centred and paints a radial gradient over just the displayed image area. The
 * gradient is transparent in the middle and ramps to black for positive intensity or to white for
 * negative intensity. getOriginBitmap runs the same drawVignette on a full-size copy, so the
 * preview and the exported result share one gradient layout scaled to the rectangle each is given.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 暗角预览：在图片上叠加由中心向四周渐变的暗角（负值为亮角）
 */
public class VignetteImageView extends AppCompatImageView {
    private final Paint vignettePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageRect = new RectF();
    private Bitmap bitmap;
    /** 强度 -100..100 */
    private int intensity;
    /** 羽化 0..1 */
    private float feather = 0.3f;

    public VignetteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    public void setVignetteIntensity(int intensity) {
        this.intensity = intensity;
        invalidate();
    }

    public void setVignetteFeather(float feather) {
        this.feather = feather;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Intrinsic bounds mapped through the image matrix and shifted by the padding give the
        // image's on-screen rectangle.
        imageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(imageRect);
        imageRect.offset(getPaddingLeft(), getPaddingTop());
        drawVignette(canvas, imageRect);
    }

    private void drawVignette(Canvas canvas, RectF rect) {
        if (intensity == 0) {
            return;
        }
        // The magnitude sets opacity: 100 or -100 gives 255, and -50 gives 127 in white.
        int alpha = Math.abs(intensity) * 255 / 100;
        int color = intensity > 0 ? Color.argb(alpha, 0, 0, 0) : Color.argb(alpha, 255, 255, 255);
        // Half the diagonal, so the outer stop lands on the corners.
        float radius = (float) Math.hypot(rect.width(), rect.height()) / 2f;
        // The gradient stays transparent up to 1 - feather of the radius, so feather 0.3 starts
        // the ramp at 70%. Clamping to 0..0.99 keeps the three stops in order.
        float start = Math.max(0f, Math.min(0.99f, 1f - feather));
        vignettePaint.setShader(new RadialGradient(rect.centerX(), rect.centerY(), radius,
                new int[]{Color.TRANSPARENT, Color.TRANSPARENT, color}, new float[]{0f, start, 1f}, Shader.TileMode.CLAMP));
        canvas.drawRect(rect, vignettePaint);
    }

    /**
     * 原图大小的暗角结果
     */
    public Bitmap getOriginBitmap() {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // Works on a copy, so the bitmap set on the view gets no vignette.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        drawVignette(new Canvas(result), new RectF(0, 0, result.getWidth(), result.getHeight()));
        return result;
    }
}
