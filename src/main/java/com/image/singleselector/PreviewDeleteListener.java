/*
 * Starts deleting the item at bannerLayoutManager.currentPosition. After the 500 ms guard and a
 * bounds check, it stores the path in currentPath and builds a confirm dialog worded for a video
 * or a photo. DeleteDialogShowListener wires that dialog's buttons with this position. An
 * out-of-range position shows the error dialog instead.
 */
package com.image.singleselector;

import android.app.AlertDialog;
import android.view.View;

import com.base.common.dialog.DialogHelper;
import com.umeng.analytics.MobclickAgent;

final class PreviewDeleteListener
  implements View.OnClickListener
{
  final ShowProductionImageActivity activity;

  PreviewDeleteListener(ShowProductionImageActivity paramShowProductionImageActivity)
  {
    this.activity = paramShowProductionImageActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // ignore clicks that follow the previous one within 500 ms
    if (System.currentTimeMillis() - this.activity.lastClickTime > 500L)
    {
      MobclickAgent.onEvent(this.activity, "gallery_click_delete");
      int i = this.activity.bannerLayoutManager.currentPosition;
      if ((i >= 0) && (i < this.activity.imagePaths.size()))
      {
        this.activity.currentPath = this.activity.imagePaths.get(i);
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.activity);
        if (this.activity.currentPath.contains(".mp4")) {
          localBuilder.setMessage(R.string.delete_video);
        } else {
          localBuilder.setMessage(R.string.delete_photo);
        }
        // Null listeners still create the buttons. The handlers set on them later replace the
        // default click that would dismiss the dialog at once, so the confirm path closes it
        // itself.
        localBuilder.setPositiveButton(R.string.delete, null).setNegativeButton(R.string.cancel, null);
        AlertDialog localAlertDialog = localBuilder.create();
        // button handlers are attached once the dialog is shown
        localAlertDialog.setOnShowListener(new DeleteDialogShowListener(this, localAlertDialog, i));
        // The back key may cancel the dialog but touches outside may not. A back cancel leaves
        // imagesChanged unchanged.
        localAlertDialog.setCancelable(true);
        localAlertDialog.setCanceledOnTouchOutside(false);
        try
        {
          localAlertDialog.show();
        }
        catch (Exception localException) {}
      }
      else
      {
        try
        {
          DialogHelper.create(this.activity, this.activity.getResources().getString(R.string.error)).show();
        }
        catch (Exception localException) {}
      }
      this.activity.lastClickTime = System.currentTimeMillis();
    }
  }
}
