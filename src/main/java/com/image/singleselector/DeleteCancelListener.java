/*
 * Handles the dialog's cancel button. It clears the activity's imagesChanged flag, then dismisses
 * the dialog and ignores any exception the dismiss throws.
 */
package com.image.singleselector;

import android.view.View;

final class DeleteCancelListener
  implements View.OnClickListener
{
  final DeleteDialogShowListener showListener;

  DeleteCancelListener(DeleteDialogShowListener paramListener)
  {
    this.showListener = paramListener;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // DeleteMediaTask sets this flag to true after a successful delete.
    this.showListener.closure.activity.imagesChanged = false;
    try
    {
      this.showListener.dialog.dismiss();
      return;
    }
    catch (Exception localException) {}
  }
}
