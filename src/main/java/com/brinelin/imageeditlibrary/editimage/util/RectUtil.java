/*
 * Changes RectF and Rect objects in place: it scales about the centre, moves the centre around a
 * pivot, and enlarges a Rect to fit a reference size.
 */
package com.brinelin.imageeditlibrary.editimage.util;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 矩形工具类
 * 用于处理RectF对象
 */
public final class RectUtil {
    
    /**
     * 缩放矩形
     * @param rect 要缩放的矩形
     * @param scale 缩放比例
     */
    public static void scaleRect(RectF rect, float scale) {
        float width = rect.width();
        float height = rect.height();
        // Half the size change goes to each side, so the centre stays put; width 100 at scale 1.5
        // gives a diff of 25 and a new width of 150.
        final float widthDiff = (scale * width - width) / 2;
        final float heightDiff = (scale * height - height) / 2;
        rect.left -= widthDiff;
        rect.top -= heightDiff;
        rect.right += widthDiff;
        rect.bottom += heightDiff;
    }
    
    /**
     * 将矩形中心绕指定点旋转，矩形只做平移，大小不变
     * @param rect 要旋转的矩形
     * @param pivotX 旋转中心X坐标
     * @param pivotY 旋转中心Y坐标
     * @param degree 旋转角度
     */
    public static void rotateRect(RectF rect, float pivotX, float pivotY, float degree) {
        float centerX = rect.centerX();
        float centerY = rect.centerY();
        double radian = Math.toRadians(degree);
        float cosValue = (float) Math.cos(radian);
        float sinValue = (float) Math.sin(radian);
        float transCenterX = centerX - pivotX;
        float transCenterY = centerY - pivotY;
        // Rotates the centre about the pivot with the 2D rotation formula, then subtracts the old
        // centre; centre (10,0) turned 90 degrees around (0,0) moves by (-10,10) to (0,10).
        float xDiff = pivotX + transCenterX * cosValue - transCenterY * sinValue - centerX;
        float yDiff = pivotY + transCenterY * cosValue + transCenterX * sinValue - centerY;
        rect.offset(xDiff, yDiff);
    }
    
    /**
     * 扩展Rect对象
     * @param rect 要扩展的矩形
     * @param size 参考矩形
     */
    public static void expandRect(Rect rect, Rect size) {
        if (rect == null) {
            return;
        }
        
        int left = rect.left;
        int top = rect.top;
        int right = rect.right;
        int bottom = rect.bottom;
        
        // size must be non-null; the width grows only when rect is not already wider than size.
        if (rect.width() <= size.width()) {
            right = left + size.width();
        }
        
        // The height always grows by at least 70; rect (10,20,50,40) with a 100x30 size becomes
        // (10,20,110,110).
        bottom = bottom + Math.max(size.height(), 60) + 10;
        
        rect.set(left, top, right, bottom);
    }
}
