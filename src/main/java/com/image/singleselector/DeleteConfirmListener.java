/*
 * Handles the dialog's confirm button. Before deleting, it may show or preload an interstitial ad.
 * It then posts a DeleteConfirmRunnable on the dialog's decor view, so the removal starts after a
 * short delay when an ad was shown and at once otherwise.
 */
package com.image.singleselector;

import android.preference.PreferenceManager;
import android.view.View;

import com.base.common.util.AdDisplayHelper;
import com.base.common.util.PackageChecker;
import com.mix.ad.AdManager;

import java.util.ArrayList;

final class DeleteConfirmListener
  implements View.OnClickListener
{
  final DeleteDialogShowListener showListener;

  DeleteConfirmListener(DeleteDialogShowListener paramListener)
  {
    this.showListener = paramListener;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    ArrayList localArrayList = this.showListener.closure.activity.imagePaths;
    long l = 0L;
    // The ad path runs only when the list holds more than three paths and one of the three package
    // checks matches. A null list skips it.
    if ((localArrayList != null) && (this.showListener.closure.activity.imagePaths.size() > 3) && ((PackageChecker.isS20GalaxyPackage(this.showListener.closure.activity.getPackageName())) || (PackageChecker.isCameraHdPackage(this.showListener.closure.activity.getPackageName())) || (PackageChecker.isAdOnDeletePackage(this.showListener.closure.activity.getPackageName()))))
    {
      // The interval is stored as a string and parsed here, and nextInt needs it to be positive.
      // With the default "1", nextInt(1) returns 0, so every qualifying delete passes this draw.
      int i = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this.showListener.closure.activity).getString("fb_show_interval_times", "1")).intValue();
      // show the interstitial on roughly one delete out of every i
      if ((this.showListener.closure.activity.random.nextInt(i) == 0) && (!PreferenceManager.getDefaultSharedPreferences(this.showListener.closure.activity).getBoolean("is_remove_ad", false)) && (!PreferenceManager.getDefaultSharedPreferences(this.showListener.closure.activity).getBoolean("is_prime_month", false)))
      {
        if (AdManager.getInstance(this.showListener.closure.activity.getApplicationContext()).isAdReady("chaye3"))
        {
          // The 300 ms delay lets the interstitial start before the dialog closes. When the ad is
          // not ready, it is only requested for a later delete and the delay stays 0.
          l = 300L;
          AdDisplayHelper.showInterstitial(this.showListener.closure.activity, "chaye3", "delete");
        }
        else
        {
          AdManager.getInstance(this.showListener.closure.activity.getApplicationContext()).loadAd(this.showListener.closure.activity, "chaye3");
        }
      }
    }
    this.showListener.dialog.getWindow().getDecorView().postDelayed(new DeleteConfirmRunnable(this), l);
  }
}
