/*
 * Switches the editor to the rotate view when run. It takes the main image's displayed bitmap rect
 * and hands it to the rotate image view. That view gets the original bitmap scaled to its
 * imageWidth and imageHeight, then the two views swap visibility, the rotate panel appears and the
 * view is redrawn.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;

import com.brinelin.imageeditlibrary.editimage.view.RotateImageView;

final class RotateViewShowRunnable implements Runnable {
   final RotateFragment fragment;

   RotateViewShowRunnable(RotateFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      RectF bitmapRect = this.fragment.activity.mainImage.getBitmapRect();
      // Nothing happens when the main image reports no bitmap rect.
      if(bitmapRect != null) {
         this.fragment.rectF = bitmapRect;
         this.fragment.activity.imageView.setBitmapRectF(bitmapRect);
         RotateImageView view = this.fragment.activity.imageView;
         view.bitmap = this.fragment.activity.originalBitmap;
         // imageWidth and imageHeight are truncated to int, and the scaled copy replaces the
         // reference assigned just above.
         view.bitmap = Bitmap.createScaledBitmap(view.bitmap, (int) view.imageWidth, (int) view.imageHeight, true);
         this.fragment.activity.mainImage.setVisibility(View.GONE);
         this.fragment.activity.imageView.setVisibility(View.VISIBLE);
         this.fragment.fitHeight = this.fragment.rectF.width();
         this.fragment.fitWidth = this.fragment.rectF.height();
         fragment.activity.rotatePanel.setVisibility(View.VISIBLE);
         fragment.activity.rotateSeekBar.setProgress(45);
         this.fragment.activity.imageView.postInvalidate();
      }

   }
}
