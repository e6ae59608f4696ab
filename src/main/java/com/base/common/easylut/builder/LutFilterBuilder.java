/*
 * Turns a LUT image into a LutFilter. build reads the image's pixels into a flat table of size³
 * colours indexed by blue, green and red. TableLutFilter maps every pixel of a source bitmap
 * through that table with trilinear interpolation. lutBitmap must be set before build. The
 * returned filter keeps that bitmap and recycles it, together with the table, in recycle; any
 * apply after that throws.
 */
package com.base.common.easylut.builder;

import android.graphics.Bitmap;

import com.base.common.easylut.LutFilter;

/**
 * 由 LUT 图片生成滤镜。图片中有 n×n×n 个颜色，布局按尺寸识别：
 * 宽 = 高²（n = 高，n 个 n×n 的格子横排）；高 = 宽²（竖排）；
 * 正方形边长 = k³（n = k²，k×k 个格子逐行排列）。
 * 蓝色选格子，红色为格子内的列，绿色为格子内的行。
 */
public class LutFilterBuilder {
    public Bitmap lutBitmap;

    public LutFilter build() {
        if (lutBitmap == null) {
            throw new IllegalArgumentException("lutBitmap = null");
        }
        int width = lutBitmap.getWidth();
        int height = lutBitmap.getHeight();
        int size;
        int tilesPerRow;
        // A 64×8 image matches here (64 = 8²), giving size 8 with all eight tiles in one row; a
        // 512×512 image falls to the square case with k = 8, size 64 and eight tiles per row.
        if (width == height * height) {
            size = height;
            tilesPerRow = size;
        } else if (height == width * width) {
            size = width;
            tilesPerRow = 1;
        } else {
            // Rounding the cube root absorbs floating-point error; the check below rejects any
            // image that is not square with an exact-cube side.
            int k = (int) Math.round(Math.cbrt(width));
            if (width != height || k * k * k != width) {
                throw new IllegalArgumentException("LUT image " + width + "x" + height);
            }
            size = k * k;
            tilesPerRow = k;
        }
        int[] pixels = new int[width * height];
        lutBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] table = new int[size * size * size];
        for (int b = 0; b < size; b++) {
            // Tile b sits at column b % tilesPerRow and row b / tilesPerRow; with tilesPerRow 8
            // and size 64, tile 10 starts at left 128, top 64.
            int left = (b % tilesPerRow) * size;
            int top = (b / tilesPerRow) * size;
            for (int g = 0; g < size; g++) {
                for (int r = 0; r < size; r++) {
                    // The index (b·size + g)·size + r keeps red innermost, the same layout
                    // channel() reads.
                    table[(b * size + g) * size + r] = pixels[(top + g) * width + left + r];
                }
            }
        }
        return new TableLutFilter(lutBitmap, table, size);
    }

    /**
     * 三线性插值查表
     */
    private static final class TableLutFilter implements LutFilter {
        private Bitmap lutBitmap;
        private int[] table;
        private final int size;

        TableLutFilter(Bitmap lutBitmap, int[] table, int size) {
            this.lutBitmap = lutBitmap;
            this.table = table;
            this.size = size;
        }

        @Override
        public Bitmap apply(Bitmap src) {
            int[] lut = table;
            if (lut == null) {
                throw new IllegalStateException("recycled");
            }
            int width = src.getWidth();
            int height = src.getHeight();
            int[] pixels = new int[width * height];
            src.getPixels(pixels, 0, width, 0, 0, width, height);
            // Scales a 0–255 channel to a grid coordinate from 0 to size−1; with size 64, 128 maps
            // to about 31.62, so it blends entries 31 and 32 with weight 0.62 on 32.
            float scale = (size - 1) / 255f;
            int last = size - 1;
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                float fr = ((p >> 16) & 0xFF) * scale;
                float fg = ((p >> 8) & 0xFF) * scale;
                float fb = (p & 0xFF) * scale;
                int r0 = (int) fr, g0 = (int) fg, b0 = (int) fb;
                // Clamping the upper neighbour to last keeps indexes inside the table for channel
                // values at or near 255.
                int r1 = Math.min(r0 + 1, last), g1 = Math.min(g0 + 1, last), b1 = Math.min(b0 + 1, last);
                float dr = fr - r0, dg = fg - g0, db = fb - b0;
                int out = 0;
                // Handles red, green and blue in turn via shift 16, 8, 0; each channel is blended
                // along red, then green, then blue across the eight surrounding table entries.
                for (int shift = 16; shift >= 0; shift -= 8) {
                    float c00 = lerp(channel(lut, r0, g0, b0, shift), channel(lut, r1, g0, b0, shift), dr);
                    float c10 = lerp(channel(lut, r0, g1, b0, shift), channel(lut, r1, g1, b0, shift), dr);
                    float c01 = lerp(channel(lut, r0, g0, b1, shift), channel(lut, r1, g0, b1, shift), dr);
                    float c11 = lerp(channel(lut, r0, g1, b1, shift), channel(lut, r1, g1, b1, shift), dr);
                    float c = lerp(lerp(c00, c10, dg), lerp(c01, c11, dg), db);
                    // The min caps the rounded value at 255 so it cannot spill into the next byte.
                    out |= Math.min(255, Math.round(c)) << shift;
                }
                // The source pixel's alpha byte is kept; only RGB is replaced.
                pixels[i] = (p & 0xFF000000) | out;
            }
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            result.setPixels(pixels, 0, width, 0, 0, width, height);
            return result;
        }

        private int channel(int[] lut, int r, int g, int b, int shift) {
            return (lut[(b * size + g) * size + r] >> shift) & 0xFF;
        }

        private static float lerp(float a, float b, float t) {
            return a + (b - a) * t;
        }

        @Override
        public void recycle() {
            // Clearing the table makes any later apply throw; the LUT bitmap is recycled only if
            // it has not been recycled already.
            table = null;
            if (lutBitmap != null && !lutBitmap.isRecycled()) {
                lutBitmap.recycle();
            }
            lutBitmap = null;
        }
    }
}
