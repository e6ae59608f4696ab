/*
 * Scrolls a list smoothly to an item, doing nothing for a null list or a negative position.
 */
package com.base.common.helper;

import android.support.v7.widget.RecyclerView;

/**
 * 列表滚动
 */
public final class RecyclerViewHelper {

    /**
     * 平滑滚动使该项可见
     */
    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        if (recyclerView != null && position >= 0) {
            recyclerView.smoothScrollToPosition(position);
        }
    }
}
