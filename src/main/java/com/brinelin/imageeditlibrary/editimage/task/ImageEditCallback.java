package com.brinelin.imageeditlibrary.editimage.task;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;

/**
 * 在编辑图片的副本上绘制编辑内容，完成后回调结果
 */
public abstract class ImageEditCallback extends AsyncTask<Bitmap, Void, Bitmap> {

    /**
     * 屏幕坐标到图片坐标的变换
     */
    public final Matrix matrix = new Matrix();

    @Override
    protected Bitmap doInBackground(Bitmap... params) {
        try {
            Bitmap bitmap = params[0].copy(Bitmap.Config.ARGB_8888, true);
            drawTags(new Canvas(bitmap), matrix);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        onBitmapReady(bitmap);
    }

    public abstract void drawTags(Canvas canvas, Matrix matrix);

    public abstract void onBitmapReady(Bitmap bitmap);
}
