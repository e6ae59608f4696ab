/*
 * Drives the halo filter download UI in FilterListFragment: on start it spins haloLoading and
 * hides haloDownload, on success it reveals and fills the filter list, and on failure it shows an
 * error dialog and restores the download button.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.view.View;

import com.base.common.dialog.DialogHelper;
import com.brinelin.imageeditlibrary.editimage.resource.DownloadListener;

final class HaloFilterDownloadListener
        implements DownloadListener {
    final FilterListFragment fragment;

    HaloFilterDownloadListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStart() {
        fragment
                .haloLoading
                .start();
        fragment
                .haloDownload
                .setVisibility(View.GONE);
    }

    @Override
    public final void onSuccess() {
        fragment
                .haloLoading
                .stop();
        // Stopping the spinner happens before this check, so a download that finishes after the
        // fragment is hidden still ends the animation but leaves the list unchanged.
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
        // A detached fragment has no activity for the dialog; any dialog error is ignored so the
        // cleanup below always runs.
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
                .stop();
        fragment
                .haloDownload
                .setVisibility(View.VISIBLE);
    }
}
