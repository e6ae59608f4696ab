/*
 * Each time the preview list stops scrolling, recomputes the current position, then refreshes the
 * index, menu and details.
 */
package com.image.singleselector;

import android.support.v7.widget.RecyclerView;

final class PreviewScrollListener
  extends RecyclerView.OnScrollListener
{
  final ShowProductionImageActivity activity;

  PreviewScrollListener(ShowProductionImageActivity paramShowProductionImageActivity)
  {
    this.activity = paramShowProductionImageActivity;
  }
  
  @Override
  public final void onScrollStateChanged(RecyclerView paramRecyclerView, int paramInt)
  {
    super.onScrollStateChanged(paramRecyclerView, paramInt);
    if (paramInt == RecyclerView.SCROLL_STATE_IDLE)
    {
      if (this.activity.recyclerView != null) {
        // Undoes the alpha of 0 set during a last-item delete.
        this.activity.recyclerView.setAlpha(1.0F);
      }
      int i = this.activity.layoutManager.findFirstVisibleItemPosition();
      int j = this.activity.layoutManager.findLastVisibleItemPosition();
      // Picks the current item from the visible range. 0..0 gives 0 and 0..1 gives 1. A single
      // visible item gives itself, and otherwise it takes the item after the first, so 3..5 gives
      // 4.
      if ((i == 0) && (j == 0)) {
        this.activity.bannerLayoutManager.currentPosition = 0;
      } else if ((i == 0) && (j == 1)) {
        this.activity.bannerLayoutManager.currentPosition = 1;
      } else if (i == j) {
        this.activity.bannerLayoutManager.currentPosition = j;
      } else {
        this.activity.bannerLayoutManager.currentPosition = (i + 1);
      }
      this.activity.refreshIndex();
      this.activity.refreshMenu();
      this.activity.refreshDetails();
    }
  }
}
