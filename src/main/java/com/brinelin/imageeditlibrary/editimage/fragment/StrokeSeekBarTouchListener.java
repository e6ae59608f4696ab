/*
 * Lets a larger touch layout drive the stroke seek bar. Each event's x is shifted by the bar's
 * hit-rect left edge and kept within the bar's width. y is set to the bar's vertical center, and
 * the event is replayed on the bar as a new MotionEvent.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Forwards touches to the stroke seek bar, clamped to its track.
 */
final class StrokeSeekBarTouchListener implements View.OnTouchListener {
   final DoodleFragment fragment;

   StrokeSeekBarTouchListener(DoodleFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final boolean onTouch(View v, MotionEvent event) {
      Rect rect = new Rect();
      this.fragment.strokeSeekBar.getHitRect(rect);
      int centerY = rect.top + rect.height() / 2;
      // Example: with hit-rect left 40 and width 200, a touch at x 30 gives -10, clamped to 0; a
      // touch at x 300 gives 260, clamped to 200.
      float x = event.getX() - (float)rect.left;
      float clampedX;
      if(x < 0.0F) {
         clampedX = 0.0F;
      } else {
         clampedX = x;
         if(x > (float)rect.width()) {
            clampedX = (float)rect.width();
         }
      }

      MotionEvent forwarded = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), clampedX, (float)centerY, event.getMetaState());
      boolean handled = this.fragment.strokeSeekBar.onTouchEvent(forwarded);
      // The obtained copy is recycled after dispatch, and the bar's return value is passed back.
      forwarded.recycle();
      return handled;
   }
}
