/*
 * Runs SubFilter steps over one bitmap in the order they were added, each step receiving the
 * previous step's output.
 */
package com.filter.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 由多个处理步骤组成的滤镜
 */
public class Filter {
    private final List<SubFilter> subFilters = new ArrayList<>();

    public void addSubFilter(SubFilter subFilter) {
        subFilters.add(subFilter);
    }

    /**
     * 依次执行各步骤：可修改的图片直接处理，否则处理它的副本
     */
    public Bitmap processFilter(Bitmap inputImage) {
        // The steps write pixels back in place, so an immutable input is first copied to a mutable
        // ARGB_8888 bitmap; a mutable input is itself changed.
        Bitmap outputImage = inputImage.isMutable() ? inputImage : inputImage.copy(Bitmap.Config.ARGB_8888, true);
        for (SubFilter subFilter : subFilters) {
            outputImage = subFilter.process(outputImage);
        }
        return outputImage;
    }
}
