/*
 * Cubic easing curves that move from 0 toward a target value over a given duration.
 */
package com.brinelin.imageeditlibrary.editimage.view.imagezoom.easing;

public final class CubicEasing implements Easing {
    @Override
    public final double easeOut(double elapsedTime, double releaseValue, double releaseTime) {
        // Time becomes t/d - 1, which runs from -1 to 0, so value*(t^3+1) rises from 0 to value.
        // At half time, t=-0.5 gives 0.875*value.
        double elapsedTime2 = (elapsedTime / releaseTime) - 1.0d;
        return (releaseValue * ((elapsedTime2 * (elapsedTime2 * elapsedTime2)) + 1.0d)) + 0.0d;
    }

    @Override
    public final double easeInOut(double elapsedTime, double clickValue, double clickTime) {
        // Time is measured in half-durations. Below 1 the curve accelerates as value/2*t^3. After
        // that it decelerates, and t=d gives (0+2)*value/2 = value.
        double elapsedTime2 = elapsedTime / (clickTime / 2.0d);
        if (elapsedTime2 < 1.0d) {
            return (clickValue / 2.0d) * elapsedTime2 * elapsedTime2 * elapsedTime2 + 0.0d;
        }
        double elapsedTime3 = elapsedTime2 - 2.0d;
        return 0.0d + (clickValue / 2.0d) * ((elapsedTime3 * (elapsedTime3 * elapsedTime3)) + 2.0d);
    }
}
