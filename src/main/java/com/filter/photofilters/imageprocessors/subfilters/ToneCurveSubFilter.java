/*
 * Builds up to four lookup tables once in the constructor from control points, one applied to
 * every channel and one per colour. process reads the pixels, maps them through
 * NativeImageProcessor.applyRGBCurve and writes them back into the input bitmap. A null list, or
 * one with fewer than two points, gives a null table, which leaves that channel unchanged.
 */
package com.filter.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.filter.photofilters.geometry.Point;
import com.filter.photofilters.imageprocessors.NativeImageProcessor;
import com.filter.photofilters.imageprocessors.SubFilter;

/**
 * 色调曲线：RGB 及红、绿、蓝各通道的曲线经过各自的控制点，null 表示不变
 */
public class ToneCurveSubFilter implements SubFilter {
    private final int[] rgbCurve;
    private final int[] redCurve;
    private final int[] greenCurve;
    private final int[] blueCurve;

    public ToneCurveSubFilter(Point[] rgbKnots, Point[] redKnots, Point[] greenKnots, Point[] blueKnots) {
        rgbCurve = curve(rgbKnots);
        redCurve = curve(redKnots);
        greenCurve = curve(greenKnots);
        blueCurve = curve(blueKnots);
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        int width = inputImage.getWidth();
        int height = inputImage.getHeight();
        int[] pixels = new int[width * height];
        inputImage.getPixels(pixels, 0, width, 0, 0, width, height);
        NativeImageProcessor.applyRGBCurve(pixels, rgbCurve, redCurve, greenCurve, blueCurve);
        inputImage.setPixels(pixels, 0, width, 0, 0, width, height);
        return inputImage;
    }

    /**
     * 经过控制点的单调三次插值曲线，按 x 排序，转为 256 项的查找表
     */
    private static int[] curve(Point[] knots) {
        // Knots must already be in ascending x order, since nothing here sorts them; two knots
        // with equal x divide by zero in the slope below.
        if (knots == null || knots.length < 2) {
            return null;
        }
        int n = knots.length;
        float[] x = new float[n];
        float[] y = new float[n];
        for (int i = 0; i < n; i++) {
            x[i] = knots[i].x;
            y[i] = knots[i].y;
        }
        // 各段斜率与切线（Fritsch-Carlson）
        float[] delta = new float[n - 1];
        for (int i = 0; i < n - 1; i++) {
            delta[i] = (y[i + 1] - y[i]) / (x[i + 1] - x[i]);
        }
        float[] m = new float[n];
        // End tangents take their segment's slope; inner tangents average the neighbouring slopes,
        // or are 0 at a peak or valley where the slopes change sign.
        m[0] = delta[0];
        m[n - 1] = delta[n - 2];
        for (int i = 1; i < n - 1; i++) {
            m[i] = delta[i - 1] * delta[i] <= 0 ? 0 : (delta[i - 1] + delta[i]) / 2;
        }
        // Flat segments force both tangents to 0; where (a, b) lies outside the circle of radius
        // 3, both are scaled onto it, which keeps each segment monotone. Example: a=4, b=0 gives
        // s=16 and t=0.75, so the left tangent drops to 3 times the slope.
        for (int i = 0; i < n - 1; i++) {
            if (delta[i] == 0) {
                m[i] = 0;
                m[i + 1] = 0;
            } else {
                float a = m[i] / delta[i];
                float b = m[i + 1] / delta[i];
                float s = a * a + b * b;
                if (s > 9) {
                    float t = 3 / (float) Math.sqrt(s);
                    m[i] = t * a * delta[i];
                    m[i + 1] = t * b * delta[i];
                }
            }
        }
        int[] table = new int[256];
        int k = 0;
        // v only increases, so k only moves forward and one pass covers the table. Inputs at or
        // beyond the end knots take that knot's y.
        for (int v = 0; v < 256; v++) {
            float out;
            if (v <= x[0]) {
                out = y[0];
            } else if (v >= x[n - 1]) {
                out = y[n - 1];
            } else {
                while (v > x[k + 1]) {
                    k++;
                }
                float h = x[k + 1] - x[k];
                float t = (v - x[k]) / h;
                float t2 = t * t;
                float t3 = t2 * t;
                // Cubic Hermite basis on t in 0..1, with tangents scaled by the segment width h.
                // Example: knots (0,0) and (255,255) give both tangents 1, so out = v.
                out = (2 * t3 - 3 * t2 + 1) * y[k] + (t3 - 2 * t2 + t) * h * m[k]
                        + (-2 * t3 + 3 * t2) * y[k + 1] + (t3 - t2) * h * m[k + 1];
            }
            // Rounding and the 0..255 clamp keep every entry a valid channel value, even for knots
            // with y outside that range.
            table[v] = Math.max(0, Math.min(255, Math.round(out)));
        }
        return table;
    }
}
