/*
 * Contract for easing curves that map elapsed time, total change and duration to the current
 * value.
 */
package com.brinelin.imageeditlibrary.editimage.view.imagezoom.easing;

/**
 * Public interface for easing functions
 */
public interface Easing {

    public abstract double easeOut(double d0, double d1, double d2);


    public abstract double easeInOut(double d0, double d1, double d2);
}
