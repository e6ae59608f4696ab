/*
 * Pairs a bitmap with the matrix that places it in view coordinates. getCorners maps the bitmap's
 * corners forward through that matrix, and contains maps a view point back into bitmap space.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 贴纸：位图及其变换矩阵(移动、旋转、缩放)
 */
public class StickerItem {
    public Bitmap bitmap;
    public Matrix matrix = new Matrix();

    public StickerItem(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * 位图四角在视图中的坐标：左上、右上、右下、左下
     */
    public float[] getCorners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    /**
     * 视图中的点是否落在贴纸上
     */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        // Testing in bitmap space keeps the check correct for rotated and scaled stickers, edges
        // included.
        return point[0] >= 0 && point[0] <= bitmap.getWidth() && point[1] >= 0 && point[1] <= bitmap.getHeight();
    }
}
