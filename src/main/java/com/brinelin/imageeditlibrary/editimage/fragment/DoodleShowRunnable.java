/*
 * Prepares the doodle screen when run, but only if the activity and its original bitmap exist. It
 * shows the doodle view, hands it the activity's commit and compare buttons, and sets it up on the
 * original bitmap and main image. It then hides the main image and bottom bar and shows the
 * options panel.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.view.View;

final class DoodleShowRunnable implements Runnable {
   final DoodleFragment fragment;

   DoodleShowRunnable(DoodleFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      if(this.fragment.activity != null && this.fragment.activity.originalBitmap != null) {
         this.fragment.doodleView.setVisibility(View.VISIBLE);
         this.fragment.doodleView.setBtnCommit(this.fragment.activity.commitButton);
         this.fragment.doodleView.setBtnCompare(this.fragment.activity.compareButton);
         this.fragment.doodleView.setup(this.fragment.activity.originalBitmap, this.fragment.activity.mainImage);
         this.fragment.activity.mainImage.setVisibility(View.GONE);
         this.fragment.activity.editBottomBar.setVisibility(View.GONE);
         this.fragment.optionsPanel.setVisibility(View.VISIBLE);
      }
   }
}
