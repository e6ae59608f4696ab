/*
 * After the 500 ms guard, slides the share menu down by its own height over 350 ms.
 * ShareMenuHideListener handles the end of the animation, hiding the menu and restoring the ad.
 */
package com.image.singleselector;

import android.animation.ObjectAnimator;
import android.view.View;

final class ShareMenuCloseListener
  implements View.OnClickListener
{
  final ShowProductionImageActivity activity;

  ShareMenuCloseListener(ShowProductionImageActivity paramShowProductionImageActivity)
  {
    this.activity = paramShowProductionImageActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // ignore clicks that follow the previous one within 500 ms
    if (System.currentTimeMillis() - this.activity.lastClickTime > 500L)
    {
      // slide the share menu down out of sight
      ObjectAnimator localObjectAnimator = ObjectAnimator.ofFloat(this.activity.shareLayout, "translationY", new float[] { 0.0F, this.activity.shareLayout.getHeight() });
      localObjectAnimator.setDuration(350L);
      localObjectAnimator.start();
      // Adding the listener after start still works, since the end callback fires on a later
      // frame.
      localObjectAnimator.addListener(new ShareMenuHideListener(this));
      this.activity.lastClickTime = System.currentTimeMillis();
    }
  }
}
