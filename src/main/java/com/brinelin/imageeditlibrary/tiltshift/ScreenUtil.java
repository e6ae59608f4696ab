/*
 * Static display and touch helpers for the tilt-shift views.
 */
package com.brinelin.imageeditlibrary.tiltshift;

import android.content.Context;
import android.view.MotionEvent;

public final class ScreenUtil
{
    public static int getDefaultBlurRadius(Context context)
    {
        // Converts 25 density units to pixels, rounded: density 2.0 gives 50.
        return (int)(context.getResources().getDisplayMetrics().density * 25.0F + 0.5F);
    }

    public static float snapToLimit(float value, float limit)
    {
        // Values below 1e-8, negatives included, become 0, and values above limit minus 1e-8
        // become limit. Anything else passes through unchanged.
        float f = value;
        if (value < 1.E-008D)
            f = 0.0F;
        value = f;
        if (f > limit - 1.E-008D)
            value = limit;
        return value;
    }

    public static int getScreenWidth(Context context)
    {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static double getPointerDistance(MotionEvent event)
    {
        // Needs at least two pointers; returns the distance between pointers 0 and 1, e.g. dx 3
        // and dy 4 give 5.
        float dx = Math.abs(event.getX(0) - event.getX(1));
        float dy = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(dx * dx + dy * dy);
    }
}
