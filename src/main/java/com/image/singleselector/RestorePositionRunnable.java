/*
 * Finishes a delete of the last item 100 ms after the adapter was reattached. It sets the position
 * to the one before the removed index, so 4 becomes 3, and syncs the recycler to it. It then makes
 * the list visible again and refreshes the index, menu and details.
 */
package com.image.singleselector;

final class RestorePositionRunnable
  implements Runnable
{
  final DeleteMediaTask task;

  RestorePositionRunnable(DeleteMediaTask paramTask)
  {
    this.task = paramTask;
  }
  
  @Override
  public final void run()
  {
    this.task.confirmRunnable.confirmListener.showListener.closure.activity.bannerLayoutManager.currentPosition = (this.task.confirmRunnable.confirmListener.showListener.position - 1);
    this.task.confirmRunnable.confirmListener.showListener.closure.activity.bannerLayoutManager.syncPosition(this.task.confirmRunnable.confirmListener.showListener.closure.activity.recyclerView);
    this.task.confirmRunnable.confirmListener.showListener.closure.activity.recyclerView.setAlpha(1.0F);
    this.task.confirmRunnable.confirmListener.showListener.closure.activity.refreshIndex();
    this.task.confirmRunnable.confirmListener.showListener.closure.activity.refreshMenu();
    this.task.confirmRunnable.confirmListener.showListener.closure.activity.refreshDetails();
  }
}
