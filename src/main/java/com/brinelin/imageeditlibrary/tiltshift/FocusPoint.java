package com.brinelin.imageeditlibrary.tiltshift;

public final class FocusPoint {
    public float x;
    public float y;

    public final void set(float paramFloat1, float paramFloat2)
    {
        x = paramFloat1;
        y = paramFloat2;
    }
}
