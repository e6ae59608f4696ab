/*
 * Logs a share event tagged for this target, then either hands the share to the activity for one
 * package or tells the user the app is missing.
 */
package com.image.singleselector;

import android.view.View;
import android.view.View.OnClickListener;

import com.base.common.dialog.DialogHelper;
import com.umeng.analytics.MobclickAgent;

final class InstagramShareListener implements OnClickListener {

  final ShowProductionImageActivity activity;

  InstagramShareListener(ShowProductionImageActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    // A tap 300 ms after any share tap fails this check and does nothing, since lastClickTime is
    // shared across all share listeners.
    if (System.currentTimeMillis() - activity.lastClickTime > 500) {
      MobclickAgent.onEvent(activity, "gallery_click_share_para", "instagram");
      if (activity.instagramInstalled) {
        activity.shareToPackage("com.instagram.android");
      } else {
        // Any exception from building or showing the dialog is caught, so the timestamp below is
        // still updated.
        try {
          DialogHelper.create(activity, "You have not installed this app").show();
        } catch (Exception e) {

        }
      }
      activity.lastClickTime = System.currentTimeMillis();
    }
  }
}
