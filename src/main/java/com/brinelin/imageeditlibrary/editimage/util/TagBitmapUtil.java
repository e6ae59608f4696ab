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
        // 只画文字框，不改动标签本身(在后台线程调用)
        Bitmap bitmap = Bitmap.createBitmap(tag.getWidth(), tag.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(tag.textView.getLeft(), tag.textView.getTop());
        tag.textView.draw(canvas);
        return bitmap;
    }
}
