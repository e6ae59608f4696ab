/*
 * Composes a user-movable image over a fill inside a clip rectangle. The fill is a solid color or
 * a bitmap center-cropped to the bounds' aspect ratio, and the image is drawn through baseMatrix.
 * Until the first touch, onDraw recenters the image on each frame; after that, one finger pans it
 * and two fingers scale and rotate it, each from the matrix saved at gesture start. setBounds must
 * precede setFillBitmap and scaleImageToBounds, and setImage must precede drawing.
 * getCompoundBitmap repeats the drawing offscreen and crops the result to the bounds.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

public class BackgroundView extends AppCompatImageView {

    public Bitmap image;
    public int imageWidth;
    public int imageHeight;
    public RectF bounds;
    public float clipLeft;
    public float clipTop;
    public float clipRight;
    public float clipBottom;
    public Bitmap fillBitmap;

    private int fillBitmapWidth;
    private int fillBitmapHeight;
    private String fillBitmapType;
    private int fillColor;
    private boolean useFillColor;

    private Paint paint;
    int screenHeight;
    int screenWidth;

    private Context context;

    float downX = 0.0F;
    float downY = 0.0F;
    PointF startPoint = new PointF();
    PointF pivotPoint = new PointF();
    /**
     * Finger spacing and angle taken when the second pointer went down; move events scale and
     * rotate relative to these values.
     */
    float initialDistance = 1.0F;
    float initialAngle = 0.0F;
    Matrix baseMatrix = new Matrix();
    Matrix tempMatrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    /**
     * 0 is idle, 1 is a one-finger drag, and 2 is a two-finger scale and rotate.
     */
    int touchMode = 0;
    boolean matrixChanged = false;

    /**
     * False until the first touch event. While false, onDraw keeps recentering the image, and
     * setFillColor and scaleImageToBounds reset baseMatrix.
     */
    private boolean touched = false;

    public BackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        baseMatrix = new Matrix();
    }

    /**
     * 图片显示区域，合成图按它裁剪
     */
    public void setBounds(RectF bounds) {
        this.bounds = bounds;
        // The clip edges copy the bounds, so getCompoundBitmap's crop at clipLeft and clipTop with
        // the bounds' size covers exactly this rectangle.
        clipLeft = bounds.left;
        clipTop = bounds.top;
        clipRight = bounds.right;
        clipBottom = bounds.bottom;
    }

    public void setImage(Bitmap image) {
        this.image = image;
        imageWidth = image.getWidth();
        imageHeight = image.getHeight();
    }

    public float getClippingWidth() {
        return clipRight - clipLeft;
    }

    public float getClippingHeight() {
        return clipBottom - clipTop;
    }

    /**
     * 清除图片、背景和移动
     */
    public void clearView() {
        baseMatrix.reset();
        touched = false;
        image = null;
        fillBitmap = null;
    }

    public void setFillBitmapType(String type) {
        this.fillBitmapType = type;
    }

    public void setFillBitmap(Bitmap fill) {
        fillBitmapWidth = fill.getWidth();
        fillBitmapHeight = fill.getHeight();

        int boundWidth = (int) bounds.width();
        int boundHeight = (int) bounds.height();

        // Compares aspect ratios by cross-multiplying. If the fill is relatively taller, its full
        // width is kept and a centered band of rows is cut. Example: fill 500x1000 into bounds
        // 400x400 gives 200000 <= 400000, scale 1.25, height 500, rows 250 to 750.
        if (fillBitmapWidth * boundHeight <= fillBitmapHeight * boundWidth) {
            float scale = fillBitmapWidth * 1.0f / boundWidth;
            int height = (int) (boundHeight * scale);
            fillBitmap = Bitmap.createBitmap(fill, 0, (fillBitmapHeight - height) / 2, fillBitmapWidth, height);
        } else {
            // Otherwise the fill is relatively wider, so its full height is kept: a 1000x500 fill
            // into 400x400 gives scale 1.25, width 500, columns 250 to 750.
            float scale = fillBitmapHeight * 1.0f / boundHeight;
            int width = (int) (boundWidth * scale);
            fillBitmap = Bitmap.createBitmap(fill, (fillBitmapWidth - width) / 2, 0, width, fillBitmapHeight);
        }
    }

    public final void scaleImageToBounds() {
        try {
            if (!touched) {
                baseMatrix.reset();
                touched = false;
            }
            // 13dp is converted to pixels; at density 2 that is 26, so 400x300 bounds give a
            // 374x274 image. Width and height are set separately, so the image takes the bounds'
            // proportions. A failure such as a null image leaves the image unchanged.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics());
            image = Bitmap.createScaledBitmap(
                    image,
                    Math.round(bounds.width()) - padding,
                    Math.round(bounds.height()) - padding,
                    true
            );
            imageWidth = image.getWidth();
            imageHeight = image.getHeight();

            invalidate();
        } catch (Exception e) {
        }
    }

    public void setFillColor(int color) {
        if (!touched) {
            baseMatrix.reset();
            touched = false;
        }

        fillColor = color;
        invalidate();
    }

    public void setIsFillColor(boolean b) {
        useFillColor = b;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int destWidth = getWidth();
        int destHeight = getHeight();

        if (!touched) {
            // Centers the image using integer halves: a 1080x1500 view and a 374x274 image give a
            // translation of 353, 613.
            int startX = (destWidth / 2) - (imageWidth / 2);
            int startY = (destHeight / 2) - (imageHeight / 2);

            baseMatrix.setTranslate(startX, startY);
        }

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Fill and image are both cut to the clip rectangle. A fill color covers the whole clip,
        // while a fill bitmap is stretched into bounds.
        canvas.clipRect((int) clipLeft, (int) clipTop, (int) clipRight, (int) clipBottom);

        canvas.save();
        if (useFillColor) {
            canvas.drawColor(fillColor);
        } else {
            if (fillBitmap != null) {
                canvas.drawBitmap(fillBitmap, null, bounds, paint);
            }
        }

        canvas.drawBitmap(image, baseMatrix, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch, even one that does not move, stops the automatic centering until clearView.
        touched = true;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchMode = 1;
                downX = event.getX();
                downY = event.getY();
                // Each gesture start snapshots the matrix, and moves rebuild from this snapshot,
                // so offsets are measured from the gesture start and do not accumulate.
                savedMatrix.set(baseMatrix);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                touchMode = 2;
                initialDistance = spacing(event);
                initialAngle = angle(event);
                savedMatrix.set(baseMatrix);
                pivotPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Lifting any finger ends the gesture, and the finger still down does nothing
                // until a new ACTION_DOWN.
                touchMode = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == 2) {
                    tempMatrix.set(savedMatrix);
                    float angle = angle(event) - initialAngle;
                    // Scale is current spacing over initial spacing, so 200px growing to 300px
                    // gives 1.5. Scale and rotation both pivot on the midpoint captured at pointer
                    // down.
                    float scale = spacing(event) / initialDistance;
                    tempMatrix.postScale(scale, scale, pivotPoint.x, pivotPoint.y);
                    tempMatrix.postRotate(angle, pivotPoint.x, pivotPoint.y);
                    matrixChanged = false;
                    if (!matrixChanged) {
                        baseMatrix.set(tempMatrix);
                        invalidate();
                    }

                } else if (touchMode == 1) {
                    tempMatrix.set(savedMatrix);
                    float xDiff = event.getX() - downX;
                    float yDiff = event.getY() - downY;
                    tempMatrix.postTranslate(xDiff, yDiff);
                    matrixChanged = false;
                    if (!matrixChanged) {
                        baseMatrix.set(tempMatrix);
                        invalidate();
                    }
                }
                break;
        }

        // Returning true claims the whole gesture, so the later move and up events arrive here.
        return true;
    }

    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private static float angle(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        // Angle of the vector from pointer 1 to pointer 0, in degrees from -180 to 180.
        double radians = Math.atan2(delta_y, delta_x);
        float angle = (float) Math.toDegrees(radians);
        return angle;
    }

    public Bitmap getCompoundBitmap() {
        try {
            // Offscreen copy at the view's size, drawn the same way as onDraw with the current
            // matrix.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);

            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.clipRect((int) clipLeft, (int) clipTop, (int) clipRight, (int) clipBottom);

            canvas.save();
            if (useFillColor) {
                canvas.drawColor(fillColor);
            } else {
                if (fillBitmap != null) {
                    canvas.drawBitmap(fillBitmap, null, bounds, paint);
                }
            }

            canvas.drawBitmap(image, baseMatrix, paint);
            canvas.restore();

            // Crops to the bounds when they fit inside the view-sized bitmap, and otherwise
            // returns the bitmap whole. On any exception or out-of-memory error, the plain image
            // is returned instead.
            if (clipLeft + bounds.width() <= bitmap.getWidth() && clipTop + bounds.height() <= bitmap.getHeight()) {
                return Bitmap.createBitmap(bitmap, (int) clipLeft, (int) clipTop, (int) bounds.width(), (int) bounds.height());
            } else {
                return bitmap;
            }
        } catch (Exception e) {
            return image;
        } catch (OutOfMemoryError oome) {
            return image;
        }
    }
}
