/*
 * Renders the sticker rotate drawable into an ARGB_8888 bitmap at the drawable's intrinsic size.
 */
package com.brinelin.imageeditlibrary.editimage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.brinelin.imageeditlibrary.R;

/**
 * 读取标签的旋转按钮图标
 */
public final class IconLoader {

    public static Bitmap loadRotateIcon(Context context) {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.sticker_rotate_white);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        // Bounds must match the bitmap; without this call the drawable would draw into its
        // previous or empty bounds.
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
