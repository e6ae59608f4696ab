/*
 * Selection callback for BorderAdapter. It scrolls the fragment's border list to the chosen
 * position, and it reads recyclerView from the fragment at call time, so it uses the list assigned
 * in onActivityCreated.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import com.brinelin.imageeditlibrary.editimage.sticker.BorderAdapter;

final class BorderSelectScrollListener implements BorderAdapter.OnItemSelectedListener {
    final BorderFragment borderFragment;

    BorderSelectScrollListener(final BorderFragment borderFragment) {
        this.borderFragment = borderFragment;
    }

    @Override
    public final void onItemSelected(final int position) {
        com.base.common.helper.RecyclerViewHelper.scrollToPosition(borderFragment.recyclerView, position);
    }
}
