package com.filter.photofilters.imageprocessors;

import android.graphics.Bitmap;

/**
 * 滤镜的一个处理步骤
 */
public interface SubFilter {

    /**
     * 处理可修改的图片并返回结果
     */
    Bitmap process(Bitmap inputImage);
}
