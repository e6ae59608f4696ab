/*
 * Attaches a PagerSnapHelper so the card list settles one card at a time, then jumps the list to
 * currentPosition.
 */
package com.image.singleselector;

import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;

/**
 * 预览卡片的当前位置：卡片列表按页停靠，绑定后滚动到当前位置
 */
final class CardPositionHelper {
    // 当前显示的卡片位置
    int currentPosition;

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();

    // 绑定到卡片列表并显示当前位置的卡片
    void syncPosition(RecyclerView recyclerView) {
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.scrollToPosition(currentPosition);
    }
}
