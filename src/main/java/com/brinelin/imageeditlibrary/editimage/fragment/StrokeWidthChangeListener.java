/*
 * Maps seek bar progress to the doodle stroke width: progress divided by 3, in dp, converted to
 * pixels. For example, progress 30 gives 10 dp, which is 30 px on a 3x-density screen.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.util.TypedValue;

import com.base.common.imageanim.MySeekBarView;

final class StrokeWidthChangeListener implements MySeekBarView.OnProgressChangeListener {
   final DoodleFragment fragment;

   StrokeWidthChangeListener(DoodleFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onProgressChanged(int progress) {
      float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)progress / 3, this.fragment.getResources().getDisplayMetrics());
      this.fragment.doodleView.setStrokeWidth(strokeWidth);
   }
}
