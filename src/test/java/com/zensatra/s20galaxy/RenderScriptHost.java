// Stand-in for the device's RenderScript blur (ScriptIntrinsicBlur): a Gaussian blur in Java.
package com.zensatra.s20galaxy;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicBlur;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the device's RenderScript blur, which the host does not have (there its native calls
 * do nothing and leave the output empty): a Gaussian blur in Java with the intrinsic's radius, from
 * the input allocation's bitmap into the output allocation's bitmap. Registered for every run in
 * robolectric.properties.
 */
@Implements(ScriptIntrinsicBlur.class)
public class RenderScriptHost {

    private Allocation input;
    /**
     * Used when setRadius is never called.
     */
    private float radius = 5f;

    @Implementation
    protected void setInput(Allocation ain) {
        input = ain;
    }

    @Implementation
    protected void setRadius(float radius) {
        this.radius = radius;
    }

    @Implementation
    protected void forEach(Allocation aout) {
        // Works only on allocations backed by bitmaps. The output must be at least the input's
        // size, or setPixels fails.
        Bitmap src = ReflectionHelpers.getField(input, "mBitmap");
        Bitmap dst = ReflectionHelpers.getField(aout, "mBitmap");
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        // the intrinsic's sigma for a radius
        double sigma = 0.4 * radius + 0.6;
        int size = (int) Math.ceil(radius);
        double[] kernel = new double[size * 2 + 1];
        double sum = 0;
        for (int i = -size; i <= size; i++) {
            kernel[i + size] = Math.exp(-i * i / (2 * sigma * sigma));
            sum += kernel[i + size];
        }
        for (int i = 0; i < kernel.length; i++) {
            // Weights sum to 1, so a flat area keeps its colour and no channel leaves 0..255.
            kernel[i] /= sum;
        }
        // Rows first, then columns; two 1-D passes make the 2-D Gaussian.
        int[] rows = pass(pixels, width, height, kernel, 1, width);
        int[] out = pass(rows, width, height, kernel, width, height);
        dst.setPixels(out, 0, width, 0, 0, width, height);
    }

    /** One direction of the separable blur: step 1 along rows, step width along columns; edges clamp. */
    private static int[] pass(int[] in, int width, int height, double[] kernel, int step, int length) {
        int size = kernel.length / 2;
        int[] out = new int[in.length];
        for (int i = 0; i < in.length; i++) {
            // pos is the column for step 1, the row for step width; length is its bound.
            int pos = step == 1 ? i % width : i / width;
            double a = 0, r = 0, g = 0, b = 0;
            for (int k = -size; k <= size; k++) {
                // Clamping repeats the edge pixel, so the borders are not darkened by missing
                // neighbours.
                int p = Math.max(0, Math.min(length - 1, pos + k));
                int c = in[i + (p - pos) * step];
                double w = kernel[k + size];
                a += w * (c >>> 24);
                r += w * ((c >> 16) & 0xff);
                g += w * ((c >> 8) & 0xff);
                b += w * (c & 0xff);
            }
            out[i] = ((int) Math.round(a) << 24) | ((int) Math.round(r) << 16) | ((int) Math.round(g) << 8) | (int) Math.round(b);
        }
        return out;
    }
}
