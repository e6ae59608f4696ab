/*
 * Renders only a tag's text view into a bitmap the size of the whole tag, leaving out its delete
 * and rotate controls. A tag with no size or no typed text gives null.
 */
package com.brinelin.imageeditlibrary.editimage.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.brinelin.imageeditlibrary.editimage.view.tag.Tag;

/**
 * 标签转位图
 */
public final class TagBitmapUtil {

    /**
     * 不带删除、旋转按钮绘制标签
     */
    public static Bitmap getTagBitmap(Tag tag) {
        // 没有输入文字的标签不画(也不画提示文字)
        if (tag.getWidth() <= 0 || tag.getHeight() <= 0 || TextUtils.isEmpty(tag.textView.getText())) {
            return null;
        }
        // 只画文字框，不改动标签本身(在后台线程调用)
        Bitmap bitmap = Bitmap.createBitmap(tag.getWidth(), tag.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Offsetting by the text view's position keeps the text where it sits inside the tag.
        canvas.translate(tag.textView.getLeft(), tag.textView.getTop());
        tag.textView.draw(canvas);
        return bitmap;
    }
}
