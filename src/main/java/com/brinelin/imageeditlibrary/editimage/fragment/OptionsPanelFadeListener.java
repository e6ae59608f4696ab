/*
 * Hides the doodle options panel while the user draws. Touch start runs a 50 ms fade-out and sets
 * the panel GONE; touch end runs a 50 ms fade-in and sets it VISIBLE.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.brinelin.imageeditlibrary.editimage.view.DoodleView;

final class OptionsPanelFadeListener implements DoodleView.OnDoodlerTouchListener {
   final DoodleFragment fragment;

   OptionsPanelFadeListener(DoodleFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onTouchStart() {
      AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
      animation.setDuration(50L);
      this.fragment.optionsPanel.startAnimation(animation);
      // Visibility is set right after the animation starts, so the panel's final state does not
      // wait for the animation to end.
      this.fragment.optionsPanel.setVisibility(View.GONE);
   }

   @Override
   public final void onTouchEnd() {
      AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
      animation.setDuration(50L);
      this.fragment.optionsPanel.startAnimation(animation);
      this.fragment.optionsPanel.setVisibility(View.VISIBLE);
   }
}
