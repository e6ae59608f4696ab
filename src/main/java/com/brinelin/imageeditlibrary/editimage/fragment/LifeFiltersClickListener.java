/*
 * Opens the Life filter set in FilterListFragment when its tab is clicked and logs the choice.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class LifeFiltersClickListener
        implements View.OnClickListener {
    final FilterListFragment fragment;

    LifeFiltersClickListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {

        fragment.showLifeFilters();
        fragment.filtersLayout.setVisibility(View.VISIBLE);

        // Same analytics event id as the other set listeners; only the label Life differs.
        MobclickAgent.onEvent(fragment.getContext(), "edit_fliter_select_set", "Life");
    }
}
