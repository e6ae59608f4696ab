/*
 * Remaps packed ARGB pixels in place through 256-entry lookup tables, in plain Java; isLoaded is
 * always true.
 */
package com.filter.photofilters.imageprocessors;

/**
 * 像素处理（纯 Java 实现）
 */
public final class NativeImageProcessor {

    /**
     * 处理器是否可用
     */
    public static boolean isLoaded() {
        return true;
    }

    /**
     * 每个像素先过 RGB 曲线，再过各自通道的曲线；曲线为 256 项的查找表，null 表示不变
     */
    public static void applyRGBCurve(int[] pixels, int[] rgb, int[] red, int[] green, int[] blue) {
        // Tables are indexed by channel values 0..255 and alpha is kept. Example: rgb mapping 100
        // to 120 and red mapping 120 to 130 turn a red of 100 into 130.
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xFF;
            int g = (p >> 8) & 0xFF;
            int b = p & 0xFF;
            if (rgb != null) {
                r = rgb[r];
                g = rgb[g];
                b = rgb[b];
            }
            if (red != null) {
                r = red[r];
            }
            if (green != null) {
                g = green[g];
            }
            if (blue != null) {
                b = blue[b];
            }
            pixels[i] = (p & 0xFF000000) | (r << 16) | (g << 8) | b;
        }
    }
}
