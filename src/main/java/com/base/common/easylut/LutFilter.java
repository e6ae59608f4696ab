package com.base.common.easylut;

import android.graphics.Bitmap;

/**
 * 颜色查找表（LUT）滤镜
 */
public interface LutFilter {

    /**
     * 每个像素的颜色经查找表映射，返回新图片，不修改原图
     */
    Bitmap apply(Bitmap src);

    /**
     * 释放查找表
     */
    void recycle();
}
