/*
 * When the close animation ends, sets the share menu to GONE and shows the ad view again. It uses
 * the same conditions ShareMenuOpenListener used to hide the ad.
 */
package com.image.singleselector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.preference.PreferenceManager;
import android.view.View;

import com.base.common.util.PackageChecker;

final class ShareMenuHideListener
  extends AnimatorListenerAdapter
{
  final ShareMenuCloseListener closure;

  ShareMenuHideListener(ShareMenuCloseListener paramClosure)
  {
    this.closure = paramClosure;
  }
  
  @Override
  public final void onAnimationEnd(Animator paramAnimator)
  {
    super.onAnimationEnd(paramAnimator);
    this.closure.activity.shareLayout.setVisibility(View.GONE);
    // bring the ad back once the share menu is hidden, unless ads are turned off
    if ((!PreferenceManager.getDefaultSharedPreferences(this.closure.activity).getBoolean("is_remove_ad", false))
        && (!PreferenceManager.getDefaultSharedPreferences(this.closure.activity).getBoolean("is_prime_month", false))
        && (!PackageChecker.isGalaxyXPackage(this.closure.activity.getPackageName())))
    {
      // The matching package check uses secondaryAdView, and every other package uses adView.
      // Either is shown only when isAdHidden is false and the view exists. Both preference flags
      // default to false when unset.
      if (!PackageChecker.isS20GalaxyPackage(this.closure.activity.getPackageName()))
      {
        if ((!this.closure.activity.isAdHidden) && (this.closure.activity.adView != null))
        {
          this.closure.activity.adView.setVisibility(View.VISIBLE);
          return;
        }
      }
      else if ((!this.closure.activity.isAdHidden) && (this.closure.activity.secondaryAdView != null)) {
        this.closure.activity.secondaryAdView.setVisibility(View.VISIBLE);
      }
    }
  }
}
