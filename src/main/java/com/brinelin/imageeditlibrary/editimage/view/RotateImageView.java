/*
 * Draws a bitmap stretched into a given rectangle, rotated by rotation degrees about the canvas
 * centre and scaled up by |rotation| / 45 plus a base factor. In normal mode, drawing uses base
 * 1.0 and adds a white border and a grid of lines at fifths over the rectangle. With
 * setIsToSaveBitmap(true) the overlays are left out, and the base grows to 1.1 or 1.9 for
 * elongated rectangles. The bitmap field and setBitmapRectF must both be set before the view
 * draws. getCompoundBitmap returns an unrotated copy of the bitmap.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.blankj.utilcode.util.ConvertUtils;

public class RotateImageView extends AppCompatImageView {

    /** 画布中图像的宽度 **/
    public float imageWidth;
    /** 画布中图像的高度 **/
    public float imageHeight;
    /** 图像的旋转角度**/
    public int rotation;
    /**
     * 图片资源
     */
    public Bitmap bitmap;
    /**
     * 图像绘制画笔
     */
    private Paint bitmapPaint = new Paint();
    /**
     * 用于合成图片的Matrix对象
     */
    private Matrix matrix;
    /**
     * 图像范围（从左上角开始坐标）
     */
    private RectF bounds;
    /**
     * 边框画笔
     */
    private Paint borderPaint;
    /**
     * 网格画笔
     */
    private Paint gridPaint;
    /**
     * 是否正在保存图片
     */
    private boolean isToSave;

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 让图像更清晰和平滑
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        matrix = new Matrix();

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(ConvertUtils.dp2px(2));

        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(0x80ffffff);
        gridPaint.setStrokeWidth(ConvertUtils.dp2px(1));
    }

    /**
     * 设置bitmap放置的区域
     **/
    public void setBitmapRectF(RectF rectF) {
        // Keeps the caller's RectF itself, so later changes to that object move the drawing; the
        // width and height are captured only now.
        bounds = rectF;
        imageWidth = bounds.width();
        imageHeight = bounds.height();
    }

    @Override
    public void draw(Canvas canvas) {
        // The ImageView's own content is drawn first, so the rotated bitmap and overlays sit on
        // top of it.
        super.draw(canvas);
        // 当图片是倍于画面的宽画幅或者高画幅时，添加适当的缩放
        if (isToSave) {
            canvas.save();
            // 宽画幅
            if (imageWidth / imageHeight > 2.0) {     // 比例大于2/1
                canvas.scale(Math.abs(rotation) / 45f + 1.9f, Math.abs(rotation) / 45f + 1.9f,
                        canvas.getWidth() / 2, canvas.getHeight() / 2);
            }
            // 长宽比大于1.7
            else if (imageHeight / imageWidth > 1.7 || imageWidth / imageHeight > 1.7) {
                canvas.scale(Math.abs(rotation) / 45f + 1.1f, Math.abs(rotation) / 45f + 1.1f,
                        canvas.getWidth() / 2, canvas.getHeight() / 2);
            } else {
                canvas.scale(Math.abs(rotation) / 45f + 1.0f, Math.abs(rotation) / 45f + 1.0f,
                        canvas.getWidth() / 2, canvas.getHeight() / 2);
            }
            // Scale and rotation both pivot on the canvas centre, so the bitmap grows and turns in
            // place.
            canvas.rotate(rotation, canvas.getWidth() / 2, canvas.getHeight() / 2);
            canvas.drawBitmap(bitmap, null, bounds, bitmapPaint);
            canvas.restore();
        } else {
            // 绘制bitmap
            canvas.save();
            canvas.scale(Math.abs(rotation) / 45f + 1.0f, Math.abs(rotation) / 45f + 1.0f,
                    canvas.getWidth() / 2, canvas.getHeight() / 2);
            canvas.rotate(rotation, canvas.getWidth() / 2, canvas.getHeight() / 2);
            canvas.drawBitmap(bitmap, null, bounds, bitmapPaint);
            canvas.restore();
            // 绘制边框
            canvas.drawRect(bounds, borderPaint);
            // 绘制网格
            float[] gridPoints = new float[]{
                    bounds.left + bounds.width() / 5f, bounds.top, bounds.left + bounds.width() / 5f, bounds.bottom,
                    bounds.left + bounds.width() / 5f * 2, bounds.top, bounds.left + bounds.width() / 5f * 2, bounds.bottom,
                    bounds.left + bounds.width() / 5f * 3, bounds.top, bounds.left + bounds.width() / 5f * 3, bounds.bottom,
                    bounds.left + bounds.width() / 5f * 4, bounds.top, bounds.left + bounds.width() / 5f * 4, bounds.bottom};
            canvas.drawLines(gridPoints, gridPaint);
            // The same at fifths of the height, giving horizontal lines.
            float[] gridPoints2 = new float[]{
                    bounds.left, bounds.top + bounds.height() / 5f, bounds.right, bounds.top + bounds.height() / 5f,
                    bounds.left, bounds.top + bounds.height() / 5f * 2, bounds.right, bounds.top + bounds.height() / 5f * 2,
                    bounds.left, bounds.top + bounds.height() / 5f * 3, bounds.right, bounds.top + bounds.height() / 5f * 3,
                    bounds.left, bounds.top + bounds.height() / 5f * 4, bounds.right, bounds.top + bounds.height() / 5f * 4};
            canvas.drawLines(gridPoints2, gridPaint);
        }
    }

    /**
     * 返回合成图片
     */
    public Bitmap getCompoundBitmap() {
        // Same pixel size as the source, in ARGB_4444 at 16 bits per pixel.
        Bitmap newBm = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(newBm);
        //抗锯齿和抖动
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        matrix.reset();
        // Matrix stays identity, so the bitmap is copied at 0,0 without the view's rotation or
        // scale.
        matrix.postScale(1, 1);
        canvas.save();
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        canvas.restore();
        return newBm;
    }

    /**
     * 释放图片资源
     **/
    public final void releaseBitmap() {
        try {
            // Nulled after recycling so the later draw code does not reuse a recycled bitmap.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        } catch (Exception e) {
        }
        // Also clears the ImageView's drawable and resets rotation to 0.
        setImageBitmap(null);
        rotation = 0;
    }

    // 是否正在保存图片
    public void setIsToSaveBitmap(boolean isToSaveBitmap) {
        this.isToSave = isToSaveBitmap;
        // postInvalidate lets this be called from a non-UI thread.
        postInvalidate();
    }
}
