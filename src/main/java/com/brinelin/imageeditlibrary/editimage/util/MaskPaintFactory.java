/*
 * Each call returns a new Paint, so callers can change it without affecting others; the colour is
 * black at alpha 0xB0, which is 176 of 255.
 */
package com.brinelin.imageeditlibrary.editimage.util;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * 蒙版画笔工厂
 * 用于创建半透明黑色的蒙版画笔
 */
public final class MaskPaintFactory {
    
    /**
     * 创建半透明黑色的蒙版画笔
     * @return 蒙版画笔
     */
    public static Paint createMaskPaint() {
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#B0000000"));
        return paint;
    }
}
