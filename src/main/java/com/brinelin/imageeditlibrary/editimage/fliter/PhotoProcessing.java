/*
 * Applies one of eleven numbered colour filters to a Bitmap entirely in Java. filterPhoto reads
 * all pixels into one packed ARGB int array, hands it to the filter chosen by index, and then
 * writes the array back. It writes into the same bitmap when that bitmap is mutable, or into a
 * mutable ARGB_8888 copy otherwise. Each filter rewrites the array in place and keeps every
 * pixel's alpha byte. The filters share helpers: sCurve lookup tables, luminance, saturate,
 * vignette and a two-pass box blur, with every channel finally clamped to 0..255 by argb.
 */
package com.brinelin.imageeditlibrary.editimage.fliter;

import android.graphics.Bitmap;

/**
 * Vintage 滤镜处理（纯 Java 实现）
 * 序号与 R.array.vintage_filters 对应：0 原图，1 Instafix，2 Ansel，3 Testino，4 XPro，5 Retro，
 * 6 BW，7 Sepia，8 Cyano，9 Georgia，10 Sahara，11 HDR
 */
public final class PhotoProcessing {

    /**
     * 滤镜处理是否可用
     */
    public static boolean isSupported() {
        // Returns a constant true, so callers can always offer the filters.
        return true;
    }

    /**
     * 对图片应用第 index 个滤镜，可修改的图片直接在原图上处理并返回，否则返回新图片
     *
     * @param bitmap 图片
     * @param index  滤镜序号，0 为原图
     * @return 处理后的图片
     */
    public static Bitmap filterPhoto(Bitmap bitmap, int index) {
        // A null bitmap or index 0, the original image, is returned as is, without reading any
        // pixels.
        if (bitmap == null || index == 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Row-major buffer with a stride equal to width, so pixel (x, y) sits at y * width + x;
        // vignette and the blur passes rely on this layout.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        switch (index) {
            case 1:
                instafix(pixels);
                break;
            case 2:
                ansel(pixels);
                break;
            case 3:
                testino(pixels);
                break;
            case 4:
                xpro(pixels, width, height);
                break;
            case 5:
                retro(pixels, width, height);
                break;
            case 6:
                blackAndWhite(pixels);
                break;
            case 7:
                sepia(pixels);
                break;
            case 8:
                cyano(pixels);
                break;
            case 9:
                georgia(pixels);
                break;
            case 10:
                sahara(pixels);
                break;
            case 11:
                hdr(pixels, width, height);
                break;
            default:
                // An unknown index returns the input untouched and discards the pixels already
                // read.
                return bitmap;
        }

        // A mutable input is overwritten and returned. An immutable input stays unchanged and a
        // filtered copy is returned, so callers must use the return value.
        Bitmap result = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * 自动色阶：每个通道拉伸到 1%-99% 的范围
     */
    private static void instafix(int[] pixels) {
        // One 256-bin histogram each for red, green and blue.
        int[][] histogram = new int[3][256];
        for (int p : pixels) {
            histogram[0][(p >> 16) & 0xFF]++;
            histogram[1][(p >> 8) & 0xFF]++;
            histogram[2][p & 0xFF]++;
        }
        int[][] maps = new int[3][];
        // Clip count is 1% of the pixels, for example 100 for a 100x100 image; integer division
        // makes it 0 for images under 100 pixels.
        int cut = pixels.length / 100;
        for (int c = 0; c < 3; c++) {
            int low = 0;
            // low stops at the first level where the running count from the dark end exceeds cut;
            // high does the same from the bright end.
            for (int sum = 0; low < 255 && (sum += histogram[c][low]) <= cut; ) {
                low++;
            }
            int high = 255;
            for (int sum = 0; high > 0 && (sum += histogram[c][high]) <= cut; ) {
                high--;
            }
            maps[c] = new int[256];
            for (int v = 0; v < 256; v++) {
                // Stretches low..high linearly onto 0..255. For example, with low 20 and high 230,
                // level 125 maps to 105 * 255 / 210 = 127, and levels outside the range clamp. A
                // channel with high <= low keeps the identity map, which avoids dividing by zero.
                maps[c][v] = high > low ? clamp((v - low) * 255 / (high - low)) : v;
            }
        }
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = maps[0][(p >> 16) & 0xFF];
            int g = maps[1][(p >> 8) & 0xFF];
            int b = maps[2][p & 0xFF];
            // The stretched colours then get a mild 1.15 saturation boost.
            pixels[i] = saturate(p & 0xFF000000, r, g, b, 1.15f);
        }
    }

    /**
     * 高反差黑白
     */
    private static void ansel(int[] pixels) {
        // Grey from luminance is pushed through a strong S-curve, so mid-tones spread toward black
        // and white.
        int[] curve = sCurve(1.6f);
        for (int i = 0; i < pixels.length; i++) {
            int y = curve[luminance(pixels[i])];
            pixels[i] = argb(pixels[i] & 0xFF000000, y, y, y);
        }
    }

    /**
     * 高对比度、高饱和度、偏暖
     */
    private static void testino(int[] pixels) {
        int[] curve = sCurve(1.4f);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Red is raised and blue lowered by 10 before the curve to warm the image; clamping
            // first keeps the index inside the 256-entry table.
            int r = curve[clamp(((p >> 16) & 0xFF) + 10)];
            int g = curve[(p >> 8) & 0xFF];
            int b = curve[clamp((p & 0xFF) - 10)];
            pixels[i] = saturate(p & 0xFF000000, r, g, b, 1.4f);
        }
    }

    /**
     * 交叉冲印：红绿通道 S 曲线，蓝通道压缩并提亮暗部，加暗角
     */
    private static void xpro(int[] pixels, int width, int height) {
        int[] curve = sCurve(1.5f);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = curve[(p >> 16) & 0xFF];
            int g = curve[(p >> 8) & 0xFF];
            // Blue is compressed linearly from 0..255 into 40..215, which lifts its shadows and
            // dims its highlights.
            int b = 40 + (p & 0xFF) * 175 / 255;
            pixels[i] = argb(p & 0xFF000000, r, g, b);
        }
        // The vignette runs after the colour pass, so it darkens the already filtered colours.
        vignette(pixels, width, height, 0.6f);
    }

    /**
     * 复古：褪色、偏黄、暗部提亮，加暗角
     */
    private static void retro(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Each channel gets a raised floor and a reduced range (red 30..240, green 25..225,
            // blue 20..170), which fades blacks and tints toward yellow before saturation drops to
            // 0.7.
            int r = 30 + ((p >> 16) & 0xFF) * 210 / 255;
            int g = 25 + ((p >> 8) & 0xFF) * 200 / 255;
            int b = 20 + (p & 0xFF) * 150 / 255;
            pixels[i] = saturate(p & 0xFF000000, r, g, b, 0.7f);
        }
        vignette(pixels, width, height, 0.5f);
    }

    /**
     * 黑白
     */
    private static void blackAndWhite(int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            int y = luminance(pixels[i]);
            pixels[i] = argb(pixels[i] & 0xFF000000, y, y, y);
        }
    }

    /**
     * 怀旧（棕褐色）
     */
    private static void sepia(int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xFF;
            int g = (p >> 8) & 0xFF;
            int b = p & 0xFF;
            // Fixed sepia mixing weights; bright pixels can exceed 255 (white gives about 344
            // red), hence the clamps.
            pixels[i] = argb(p & 0xFF000000,
                    clamp((int) (0.393f * r + 0.769f * g + 0.189f * b)),
                    clamp((int) (0.349f * r + 0.686f * g + 0.168f * b)),
                    clamp((int) (0.272f * r + 0.534f * g + 0.131f * b)));
        }
    }

    /**
     * 蓝晒：亮度映射到青蓝色调
     */
    private static void cyano(int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            int y = luminance(pixels[i]);
            // Luminance 0 maps to (0, 30, 70) and 255 maps to (120, 225, 255), a ramp from dark
            // blue to pale cyan.
            pixels[i] = argb(pixels[i] & 0xFF000000, y * 120 / 255, 30 + y * 195 / 255, 70 + y * 185 / 255);
        }
    }

    /**
     * Georgia：提亮、暖色、柔和对比
     */
    private static void georgia(int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Red is scaled by 1.10 plus 20, green by 1.05 plus 12 and blue by 0.90 plus 5, all in
            // integer percent arithmetic.
            int r = clamp(((p >> 16) & 0xFF) * 110 / 100 + 20);
            int g = clamp(((p >> 8) & 0xFF) * 105 / 100 + 12);
            int b = clamp((p & 0xFF) * 90 / 100 + 5);
            pixels[i] = argb(p & 0xFF000000, r, g, b);
        }
    }

    /**
     * Sahara：偏暖、降低饱和度、整体提亮
     */
    private static void sahara(int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Raised floors with narrowed ranges warm and lighten the image, then saturation 0.6
            // pulls colours toward grey.
            int r = clamp(40 + ((p >> 16) & 0xFF) * 215 / 255);
            int g = clamp(30 + ((p >> 8) & 0xFF) * 205 / 255);
            int b = clamp(20 + (p & 0xFF) * 170 / 255);
            pixels[i] = saturate(p & 0xFF000000, r, g, b, 0.6f);
        }
    }

    /**
     * HDR：以大半径模糊为基准增强局部对比
     */
    private static void hdr(int[] pixels, int width, int height) {
        // The blur radius is about 1/30 of the shorter side, at least 2; a 600x900 image uses 20.
        int radius = Math.max(2, Math.min(width, height) / 30);
        int[] blurred = boxBlur(pixels, width, height, radius);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int q = blurred[i];
            // 2p - 0.8q - 25 amplifies a pixel's difference from its local average. In a flat
            // area, p = q = 100 gives 95, while a pixel of 150 on that same background gives 195.
            int r = clamp(((p >> 16) & 0xFF) * 2 - ((q >> 16) & 0xFF) * 8 / 10 - 25);
            int g = clamp(((p >> 8) & 0xFF) * 2 - ((q >> 8) & 0xFF) * 8 / 10 - 25);
            int b = clamp((p & 0xFF) * 2 - (q & 0xFF) * 8 / 10 - 25);
            pixels[i] = saturate(p & 0xFF000000, r, g, b, 1.2f);
        }
    }

    /**
     * 暗角：距中心越远越暗
     */
    private static void vignette(int[] pixels, int width, int height, float strength) {
        // d is the squared distance from the centre divided by the squared half-diagonal, so it is
        // 0 at the centre and 1 at the corners. f = 1 - strength * d^2, so for strength 0.6 the
        // factor is 0.4 at a corner and 0.85 at an edge midpoint of a square image.
        float cx = width / 2f;
        float cy = height / 2f;
        float max = cx * cx + cy * cy;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float d = ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / max;
                float f = 1f - strength * d * d;
                int i = y * width + x;
                int p = pixels[i];
                pixels[i] = argb(p & 0xFF000000, (int) (((p >> 16) & 0xFF) * f), (int) (((p >> 8) & 0xFF) * f), (int) ((p & 0xFF) * f));
            }
        }
    }

    /**
     * 横竖两遍的盒式模糊
     */
    private static int[] boxBlur(int[] pixels, int width, int height, int radius) {
        // A horizontal pass writes into temp, then a vertical pass reads temp and writes out; the
        // input array is left unchanged.
        int[] temp = new int[pixels.length];
        int[] out = new int[pixels.length];
        blurPass(pixels, temp, width, height, radius, 1, width);
        // Swapping length with lines and step with lineStep turns the row pass into a column pass.
        blurPass(temp, out, height, width, radius, width, 1);
        return out;
    }

    /**
     * Computes a sliding-window mean along each line of length samples spaced step apart, with
     * lines starting lineStep apart. Indexes outside a line clamp to its ends, so edge pixels
     * repeat.
     */
    private static void blurPass(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int r = 0, g = 0, b = 0;
            // Seeds the window sum for position 0 with 2 * radius + 1 clamped samples.
            for (int k = -radius; k <= radius; k++) {
                int p = in[base + Math.max(0, Math.min(length - 1, k)) * step];
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            int size = radius * 2 + 1;
            for (int i = 0; i < length; i++) {
                // The output keeps the alpha of the input pixel at the same position.
                out[base + i * step] = argb(in[base + i * step] & 0xFF000000, r / size, g / size, b / size);
                // After writing position i, the window slides: it adds the sample entering at i +
                // radius + 1 and drops the one leaving at i - radius, both clamped.
                int add = in[base + Math.min(length - 1, i + radius + 1) * step];
                int sub = in[base + Math.max(0, i - radius) * step];
                r += ((add >> 16) & 0xFF) - ((sub >> 16) & 0xFF);
                g += ((add >> 8) & 0xFF) - ((sub >> 8) & 0xFF);
                b += (add & 0xFF) - (sub & 0xFF);
            }
        }
    }

    /**
     * S 形对比度曲线
     */
    private static int[] sCurve(float contrast) {
        int[] curve = new int[256];
        for (int v = 0; v < 256; v++) {
            float x = v / 255f - 0.5f;
            // Keeps 0 and 255 fixed and maps 128 to about the middle. The slope equals contrast at
            // the centre and flattens toward the ends; with contrast 1.6, level 191 maps to 206.
            float y = 0.5f + x * contrast / (1f + Math.abs(x) * (contrast - 1f) * 2f);
            curve[v] = clamp(Math.round(y * 255));
        }
        return curve;
    }

    /**
     * 以亮度为中心调整饱和度
     */
    private static int saturate(int alpha, int r, int g, int b, float amount) {
        // Luma uses 299/587/114 weights. Each channel moves away from it by amount: above 1
        // saturates, below 1 desaturates, and 0 would give grey.
        int y = (r * 299 + g * 587 + b * 114) / 1000;
        return argb(alpha, (int) (y + (r - y) * amount), (int) (y + (g - y) * amount), (int) (y + (b - y) * amount));
    }

    private static int luminance(int p) {
        return (((p >> 16) & 0xFF) * 299 + ((p >> 8) & 0xFF) * 587 + (p & 0xFF) * 114) / 1000;
    }

    private static int argb(int alpha, int r, int g, int b) {
        // alpha must already sit in the top byte with the lower bytes zero; every caller passes p
        // & 0xFF000000.
        return alpha | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : v > 255 ? 255 : v;
    }
}
