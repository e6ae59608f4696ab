/*
 * Closes the dialog and starts DeleteMediaTask with no arguments. Each step has its own catch, so
 * a failed dismiss still lets the deletion start.
 */
package com.image.singleselector;

final class DeleteConfirmRunnable
  implements Runnable
{
  final DeleteConfirmListener confirmListener;

  DeleteConfirmRunnable(DeleteConfirmListener paramListener)
  {
    this.confirmListener = paramListener;
  }
  
  @Override
  public final void run()
  {
    try
    {
      this.confirmListener.showListener.dialog.dismiss();
    }
    catch (Exception localException) {}
    try
    {
      new DeleteMediaTask(this).execute(new Void[0]);
      return;
    }
    catch (Exception localException) {}
  }
}
