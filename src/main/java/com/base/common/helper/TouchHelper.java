/*
 * Returns the midpoint of the first two pointers of a touch event; the event must carry at least
 * two pointers.
 */
package com.base.common.helper;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * 双指触摸计算
 */
public final class TouchHelper {

    /**
     * 两指的中点
     */
    public static PointF getMidPoint(MotionEvent event) {
        return new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }
}
