package com.brinelin.imageeditlibrary.editimage.fragment;

import android.view.View;

import com.base.common.ui.DialogHelper;
import com.brinelin.imageeditlibrary.editimage.resource.DownloadListener;

final class FilterListFragmentClosure7
        implements DownloadListener {
    final FilterListFragment fragment;

    FilterListFragmentClosure7(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStart() {
        fragment
                .haloLoading
                .startLoading();
        fragment
                .haloDownload
                .setVisibility(View.GONE);
    }

    @Override
    public final void onSuccess() {
        fragment
                .haloLoading
                .stopLoading();
        if (!fragment.isVisible()) {
            return;
        }
        fragment
                .filtersLayout
                .setVisibility(View.VISIBLE);
        fragment.showHaloFilters();
    }

    @Override
    public final void onFailure() {
        if (fragment.getActivity() != null) {
            try {
                DialogHelper.create(
                        this.fragment.getActivity(), "error!"
                ).show();
            } catch (Exception ex) {
            }
        }
        fragment
                .haloLoading
                .stopLoading();
        fragment
                .haloDownload
                .setVisibility(View.VISIBLE);
    }
}
