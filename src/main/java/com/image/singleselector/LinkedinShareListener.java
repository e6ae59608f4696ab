/*
 * Shares the current item with one fixed app package once the 500 ms guard passes. It logs an
 * analytics event, then calls shareToPackage when isLinkedinInstalled is set, or shows a short
 * notice dialog otherwise.
 */
package com.image.singleselector;

import android.view.View;

import com.base.common.dialog.DialogHelper;
import com.umeng.analytics.MobclickAgent;

final class LinkedinShareListener
  implements View.OnClickListener
{
  final ShowProductionImageActivity activity;

  LinkedinShareListener(ShowProductionImageActivity paramShowProductionImageActivity)
  {
    this.activity = paramShowProductionImageActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // ignore clicks that follow the previous one within 500 ms
    if (System.currentTimeMillis() - this.activity.lastClickTime > 500L)
    {
      MobclickAgent.onEvent(this.activity, "gallery_click_share_para", "linkedin");
      if (this.activity.isLinkedinInstalled) {
        this.activity.shareToPackage("com.linkedin.android");
      } else {
        try
        {
          DialogHelper.create(this.activity, "You have not installed this app").show();
        }
        catch (Exception localException) {}
      }
      // The click time is stored after either branch, so a click that only showed the notice also
      // starts the 500 ms window.
      this.activity.lastClickTime = System.currentTimeMillis();
    }
  }
}
