/*
 * Image view that, for a BitmapDrawable, draws a copy of the bitmap with rounded corners stretched
 * over the whole view. Any other drawable, or none, is drawn by the superclass as usual.
 */
package com.base.common.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class XCRoundRectImageView extends AppCompatImageView {
    private Paint paint;

    public XCRoundRectImageView(Context context) {
        this(context, null);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();

        if (!(drawable instanceof BitmapDrawable)) {
            super.onDraw(canvas);
        } else {
            Bitmap source = ((BitmapDrawable) drawable).getBitmap();
            Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                    Bitmap.Config.ARGB_8888);

            Canvas roundedCanvas = new Canvas(bitmap);

            int w = source.getWidth();
            int h = source.getHeight();

            Rect rect = new Rect(0, 0, w, h);
            RectF rectF = new RectF(rect);

            // Clears the new bitmap to fully transparent so only the round rectangle drawn next
            // forms the mask.
            roundedCanvas.drawARGB(0, 0, 0, 0);

            paint.setColor(0xFF424242);

            // The radius is in bitmap pixels, so it scales with the view: a 100 px wide bitmap in
            // a 300 px wide view shows corners about 15 px wide.
            float roundPx = 5.0f;
            roundedCanvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            // With SRC_IN, the source bitmap is kept only where the opaque mask was drawn, so the
            // mask color itself never shows.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            roundedCanvas.drawBitmap(source, rect, rect, paint);

            Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect dstRect = new Rect(0, 0, getWidth(), getHeight());

            // Reset so the final draw onto the view's canvas uses normal compositing instead of
            // SRC_IN.
            paint.setXfermode(null);

            // Scales the masked bitmap to the full view size, ignoring scale type and padding.
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        }
    }
}
