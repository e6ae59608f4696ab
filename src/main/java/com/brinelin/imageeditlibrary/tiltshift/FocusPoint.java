/*
 * Mutable 2D point for tilt-shift positions; set() overwrites both coordinates together.
 */
package com.brinelin.imageeditlibrary.tiltshift;

public final class FocusPoint {
    public float x;
    public float y;

    public final void set(float x, float y)
    {
        this.x = x;
        this.y = y;
    }
}
