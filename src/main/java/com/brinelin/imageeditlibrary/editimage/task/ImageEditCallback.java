/*
 * Runs an edit on a background thread: the first bitmap argument is copied, a subclass draws onto
 * the copy in drawOnCanvas, and onResult receives the copy on the UI thread. matrix must hold the
 * display transform before execute. The matrix drawOnCanvas receives is the Matrix3x3 inverse of
 * those values, for mapping screen coordinates back to image pixels.
 */
package com.brinelin.imageeditlibrary.editimage.task;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.brinelin.imageeditlibrary.editimage.util.Matrix3x3;

/**
 * 在编辑图片的副本上绘制编辑内容，完成后回调结果
 */
public abstract class ImageEditCallback extends AsyncTask<Bitmap, Void, Bitmap> {

    /**
     * 主图的显示矩阵（图片坐标到屏幕坐标）
     */
    public final Matrix matrix = new Matrix();

    @Override
    protected Bitmap doInBackground(Bitmap... params) {
        try {
            // Only the first argument is used, and drawing goes onto the copy, so the source
            // bitmap is not changed.
            Bitmap bitmap = params[0].copy(Bitmap.Config.ARGB_8888, true);
            // 屏幕坐标到图片坐标的变换
            float[] values = new float[9];
            matrix.getValues(values);
            Matrix inverse = new Matrix();
            inverse.setValues(new Matrix3x3(values).inverse().toArray());
            drawOnCanvas(new Canvas(bitmap), inverse);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        onResult(bitmap);
    }

    /**
     * 在图片上绘制编辑内容，默认不绘制
     */
    public void drawOnCanvas(Canvas canvas, Matrix matrix) {
    }

    public abstract void onResult(Bitmap bitmap);
}
