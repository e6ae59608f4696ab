/*
 * Darkens each pixel by a factor that falls with distance from the centre, writing back into the
 * input bitmap, which must be mutable.
 */
package com.filter.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.filter.photofilters.imageprocessors.SubFilter;

/**
 * 收尾：柔和的暗角
 */
public class FinishingSubFilter implements SubFilter {
    private static final float STRENGTH = 0.35f;

    @Override
    public Bitmap process(Bitmap inputImage) {
        int width = inputImage.getWidth();
        int height = inputImage.getHeight();
        int[] pixels = new int[width * height];
        inputImage.getPixels(pixels, 0, width, 0, 0, width, height);
        float cx = width / 2f;
        float cy = height / 2f;
        // Squared half-diagonal, so d runs from 0 at the centre to 1 at the corners and f from 1
        // down to 0.65; e.g. a corner red of 200 becomes 130.
        float max = cx * cx + cy * cy;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float d = ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / max;
                float f = 1f - STRENGTH * d * d;
                int i = y * width + x;
                int p = pixels[i];
                pixels[i] = (p & 0xFF000000) | ((int) (((p >> 16) & 0xFF) * f) << 16)
                        | ((int) (((p >> 8) & 0xFF) * f) << 8) | (int) ((p & 0xFF) * f);
            }
        }
        inputImage.setPixels(pixels, 0, width, 0, 0, width, height);
        return inputImage;
    }
}
