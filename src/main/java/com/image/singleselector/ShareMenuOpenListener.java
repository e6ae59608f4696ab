/*
 * Opens the share menu once the 500 ms guard passes. It hides the ad view that
 * ShareMenuHideListener later restores, makes the menu visible and logs an analytics event. It
 * then slides the menu up from its own height to 0 over 350 ms.
 */
package com.image.singleselector;

import android.animation.ObjectAnimator;
import android.preference.PreferenceManager;
import android.view.View;

import com.base.common.util.PackageChecker;
import com.umeng.analytics.MobclickAgent;

final class ShareMenuOpenListener
  implements View.OnClickListener
{
  final ShowProductionImageActivity activity;

  ShareMenuOpenListener(ShowProductionImageActivity paramShowProductionImageActivity)
  {
    this.activity = paramShowProductionImageActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // ignore clicks that follow the previous one within 500 ms
    if (System.currentTimeMillis() - this.activity.lastClickTime > 500L)
    {
      // hide the ad while the share menu is shown
      if ((!PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("is_remove_ad", false))
          && (!PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("is_prime_month", false))
          && (!PackageChecker.isGalaxyXPackage(this.activity.getPackageName())))
      {
        // Uses the same split as the hide side: secondaryAdView for the matching package check and
        // adView otherwise, each only when isAdHidden is false and the view is not null. Keeping
        // the two conditions equal pairs every hide here with a show there.
        if (!PackageChecker.isS20GalaxyPackage(this.activity.getPackageName()))
        {
          if ((!this.activity.isAdHidden) && (this.activity.adView != null)) {
            this.activity.adView.setVisibility(View.GONE);
          }
        }
        else if ((!this.activity.isAdHidden) && (this.activity.secondaryAdView != null)) {
          this.activity.secondaryAdView.setVisibility(View.GONE);
        }
      }
      // Set VISIBLE before the animation starts, because a GONE view would not be drawn while it
      // slides.
      this.activity.shareLayout.setVisibility(View.VISIBLE);
      MobclickAgent.onEvent(this.activity, "gallery_click_share");
      ObjectAnimator localObjectAnimator = ObjectAnimator.ofFloat(this.activity.shareLayout, "translationY", new float[] { this.activity.shareLayout.getHeight(), 0.0F });
      localObjectAnimator.setDuration(350L);
      localObjectAnimator.start();
      this.activity.lastClickTime = System.currentTimeMillis();
    }
  }
}
