package com.image.singleselector;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.base.common.dialog.DialogHelper;
import com.base.common.util.PackageChecker;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

final class MoreShareListener
  implements View.OnClickListener
{
  final ShowProductionImageActivity activity;

  MoreShareListener(ShowProductionImageActivity paramShowProductionImageActivity)
  {
    this.activity = paramShowProductionImageActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // ignore clicks that follow the previous one within 500 ms
    if (System.currentTimeMillis() - this.activity.lastClickTime > 500L)
    {
      MobclickAgent.onEvent(this.activity, "gallery_click_share_para", "more");
      int i = this.activity.bannerLayoutManager.currentPosition;
      // Checks the position against the list before calling get, so a stale or negative position
      // shows the error dialog instead of throwing.
      if ((i >= 0) && (i < this.activity.imagePaths.size()))
      {
        try
        {
          this.activity.currentPath = this.activity.imagePaths.get(i);
          if (this.activity.currentPath.contains(".mp4"))
          {
            Intent localIntent = new Intent("android.intent.action.SEND");
            File localFile = new File(this.activity.currentPath);
            // When the path is missing or is a directory, the intent gets no type and no stream.
            // The chooser below still opens with the subject and empty text.
            if ((localFile.exists()) && (localFile.isFile()))
            {
              // From API 24, passing a file URI to another app raises FileUriExposedException, so
              // a content URI is used instead.
              if (Build.VERSION.SDK_INT >= 24)
              {
                localIntent.setType("video/mp4");
                // each app flavour exposes its own FileProvider authority
                if (PackageChecker.isCameraHdPackage(this.activity.getPackageName())) {
                  // getUriForFile throws when the authority has no matching provider in the
                  // manifest or the file lies outside its configured paths. The catch below then
                  // drops the share silently.
                  localIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this.activity, "com.camerahd.camerax.fileprovider", localFile));
                } else if (PackageChecker.isCameraXPackage(this.activity.getPackageName())) {
                  localIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this.activity, "com.camera.x.fileprovider", localFile));
                } else if (PackageChecker.isS20GalaxyPackage(this.activity.getPackageName())) {
                  localIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this.activity, "com.zensatra.s20galaxy.fileprovider", localFile));
                } else if (PackageChecker.isGalaxyXPackage(this.activity.getPackageName())) {
                  // This branch, the two after it and the fallback share one authority. Only the
                  // first three checks pick distinct ones.
                  localIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this.activity, "com.galaxyx.s20camera.fileprovider", localFile));
                } else if (PackageChecker.isGalaxyXSecondPackage(this.activity.getPackageName())) {
                  localIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this.activity, "com.galaxyx.s20camera.fileprovider", localFile));
                } else if (PackageChecker.isGalaxyXThirdPackage(this.activity.getPackageName())) {
                  localIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this.activity, "com.galaxyx.s20camera.fileprovider", localFile));
                } else {
                  localIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this.activity, "com.galaxyx.s20camera.fileprovider", localFile));
                }
              }
              else
              {
                localIntent.setType("video/mp4");
                localIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(localFile));
              }
            }
            localIntent.putExtra("android.intent.extra.SUBJECT", this.activity.getResources().getString(R.string.image_share));
            localIntent.putExtra("android.intent.extra.TEXT", "");
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.activity.startActivity(Intent.createChooser(localIntent, this.activity.getResources().getString(R.string.image_share)));
          }
          else
          {
            Intent localIntent = new Intent("android.intent.action.SEND");
            File localFile = new File(this.activity.currentPath);
            if ((localFile.exists()) && (localFile.isFile()))
            {
              if (Build.VERSION.SDK_INT >= 24)
              {
                localIntent.setType("image/*");
                // Images take their content URI from the activity's getShareUri rather than a
                // fixed authority here.
                localIntent.putExtra("android.intent.extra.STREAM", this.activity.getShareUri(localFile));
              }
              else
              {
                localIntent.setType("image/*");
                localIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(localFile));
              }
            }
            localIntent.putExtra("android.intent.extra.SUBJECT", this.activity.getResources().getString(R.string.image_share));
            localIntent.putExtra("android.intent.extra.TEXT", "");
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.activity.startActivity(Intent.createChooser(localIntent, this.activity.getResources().getString(R.string.image_share)));
          }
        }
        catch (Exception localException) {}
      }
      else
      {
        try
        {
          // Shown when the position is out of range, for example -1, or equal to the list size
          // after items were removed.
          DialogHelper.create(this.activity, this.activity.getResources().getString(R.string.error)).show();
        }
        catch (Exception localException) {}
      }
      // Recorded whether the share ran or the error dialog was shown.
      this.activity.lastClickTime = System.currentTimeMillis();
    }
  }
}
