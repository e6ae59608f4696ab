package com.brinelin.imageeditlibrary.tiltshift;

import android.content.Context;
import android.view.MotionEvent;

public final class ScreenUtil
{
    public static int getDefaultBlurRadius(Context paramContext)
    {
        return (int)(paramContext.getResources().getDisplayMetrics().density * 25.0F + 0.5F);
    }

    public static float snapToLimit(float paramFloat1, float paramFloat2)
    {
        float f = paramFloat1;
        if (paramFloat1 < 1.E-008D)
            f = 0.0F;
        paramFloat1 = f;
        if (f > paramFloat2 - 1.E-008D)
            paramFloat1 = paramFloat2;
        return paramFloat1;
    }

    public static int getScreenWidth(Context paramContext)
    {
        return paramContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static double getPointerDistance(MotionEvent paramMotionEvent)
    {
        float f1 = Math.abs(paramMotionEvent.getX(0) - paramMotionEvent.getX(1));
        float f2 = Math.abs(paramMotionEvent.getY(0) - paramMotionEvent.getY(1));
        return Math.sqrt(f1 * f1 + f2 * f2);
    }
}
