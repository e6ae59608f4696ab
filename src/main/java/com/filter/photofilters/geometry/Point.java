/*
 * Control point of a tone curve: x is the input level, y the output.
 */
package com.filter.photofilters.geometry;

/**
 * 曲线上的控制点（0-255）
 */
public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
