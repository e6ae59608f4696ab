/*
 * Raises saturation by pushing each channel 20% further from the pixel's luma, in place on the
 * input bitmap.
 */
package com.filter.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.filter.photofilters.imageprocessors.SubFilter;

/**
 * 预设：略微提高饱和度
 */
public class PresetSubFilter implements SubFilter {
    private static final float SATURATION = 1.2f;

    @Override
    public Bitmap process(Bitmap inputImage) {
        int width = inputImage.getWidth();
        int height = inputImage.getHeight();
        int[] pixels = new int[width * height];
        inputImage.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xFF;
            int g = (p >> 8) & 0xFF;
            int b = p & 0xFF;
            // Integer luma with weights 299/587/114: r=200, g=100, b=50 give y=124, so red becomes
            // 124+76*1.2=215.2 and blue 124-74*1.2=35.2.
            int y = (r * 299 + g * 587 + b * 114) / 1000;
            pixels[i] = (p & 0xFF000000) | (clamp(y + (r - y) * SATURATION) << 16)
                    | (clamp(y + (g - y) * SATURATION) << 8) | clamp(y + (b - y) * SATURATION);
        }
        inputImage.setPixels(pixels, 0, width, 0, 0, width, height);
        return inputImage;
    }

    private static int clamp(float v) {
        // Clamps to 0..255 and truncates, so 215.2 is stored as 215.
        return v < 0 ? 0 : v > 255 ? 255 : (int) v;
    }
}
