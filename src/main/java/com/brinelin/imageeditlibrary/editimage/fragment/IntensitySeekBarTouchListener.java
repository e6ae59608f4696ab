/*
 * Lets touches on a larger view steer fragment.intensitySeekBar by rebuilding each event in the
 * seek bar's frame and handing it over.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

final class IntensitySeekBarTouchListener
        implements View.OnTouchListener {
    final FilterListFragment fragment;

    IntensitySeekBarTouchListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    // Forwards the touch to the seek bar at its vertical center, with x clamped to its width
    @Override
    public final boolean onTouch(
            View v, MotionEvent event
    ) {
        Rect localRect = new Rect();
        fragment
                .intensitySeekBar
                .getHitRect(localRect);
        // height() / 2 is integer division, so for top 10 and height 41 the y used is 10 + 20 =
        // 30.
        float centerY = localRect.top + localRect.height() / 2;
        // x is shifted by the hit rect's left and clamped to [0, width]: with left 20 and width
        // 300, x 10 gives 0, x 120 gives 100, x 500 gives 300.
        MotionEvent touchEvent = MotionEvent.obtain(
                event.getDownTime(),
                event.getEventTime(),
                event.getAction(),
                event.getX() - localRect.left < 0.0F ? 0.0F : event.getX() - localRect.left > localRect.width() ? localRect.width() : event.getX() - localRect.left,
                centerY,
                event.getMetaState()
        );
        boolean handled = fragment
                .intensitySeekBar
                .onTouchEvent(touchEvent);
        // The event from obtain is recycled after use; the incoming event belongs to the caller
        // and is left alone.
        touchEvent.recycle();
        return handled;
    }
}
