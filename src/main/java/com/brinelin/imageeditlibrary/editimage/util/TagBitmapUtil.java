package com.brinelin.imageeditlibrary.editimage.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.brinelin.imageeditlibrary.editimage.view.tag.Tag;

/**
 * 标签转位图
 */
public final class TagBitmapUtil {

    /**
     * 不带删除、旋转按钮绘制标签
     */
    public static Bitmap getTagBitmap(Tag tag) {
        if (tag.getWidth() <= 0 || tag.getHeight() <= 0) {
            return null;
        }
        tag.setNeedDrawBorder(false);
        Bitmap bitmap = Bitmap.createBitmap(tag.getWidth(), tag.getHeight(), Bitmap.Config.ARGB_8888);
        tag.draw(new Canvas(bitmap));
        return bitmap;
    }
}
