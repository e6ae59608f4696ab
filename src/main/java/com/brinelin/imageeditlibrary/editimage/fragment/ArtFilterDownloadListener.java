/*
 * Drives the art filter download UI in FilterListFragment by reading and changing the fragment's
 * artLoading, artDownload and filtersLayout fields directly as DownloadListener callbacks arrive.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.view.View;

import com.base.common.dialog.DialogHelper;
import com.brinelin.imageeditlibrary.editimage.resource.DownloadListener;

final class ArtFilterDownloadListener
        implements DownloadListener {
    final FilterListFragment fragment;

    ArtFilterDownloadListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStart() {
        fragment
                .artLoading
                .start();
        fragment
                .artDownload
                .setVisibility(View.GONE);
    }

    @Override
    public final void onSuccess() {
        fragment
                .artLoading
                .stop();
        // The spinner is stopped first so it ends even when the fragment is hidden; the filter
        // list is only revealed and filled while the fragment is visible.
        if (!fragment.isVisible()) {
            return;
        }
        fragment
                .filtersLayout
                .setVisibility(View.VISIBLE);
        fragment.showArtFilters();
    }

    @Override
    public final void onFailure() {

        // getActivity is null once the fragment is detached; dialog errors are swallowed so the
        // spinner still stops and the download button comes back for a retry.
        if (fragment.getActivity() != null) {
            try {
                DialogHelper.create(
                        this.fragment.getActivity(), "error!"
                ).show();
            } catch (Exception ex) {
            }
        }
        fragment
                .artLoading
                .stop();
        fragment
                .artDownload
                .setVisibility(View.VISIBLE);
    }
}
