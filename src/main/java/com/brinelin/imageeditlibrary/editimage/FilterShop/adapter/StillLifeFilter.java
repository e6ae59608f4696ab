/*
 * Supplies the still-life filter set. Names come either from the stilllife_c_filters string array
 * or from paths that FilterShop.buildFilterPaths builds from the app's private files directory and
 * the prefix stilllife_c. A chosen filter, with its progress and entry, is handed to the applier's
 * applySharpen.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.base.common.easylut.LutFilter;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.fliter.FilterEffectApplier;

/**
 * 静物滤镜
 */

public final class StillLifeFilter extends FilterAdapter {
    public StillLifeFilter(Context context, Bitmap bitmap, FilterEffectApplier filterListener) {
        super(context, bitmap, filterListener);
    }

    @Override
    public String[] loadNamesFromResources(Resources res) {
        return res.getStringArray(R.array.stilllife_c_filters);
    }

    @Override
    public String[] loadNamesFromFiles(Context context) {
        return FilterShop.buildFilterPaths(context.getFilesDir().getAbsolutePath(), "stilllife_c");
    }

    @Override
    public void applyFilter(LutFilter filter, int progress, String entry) {
        // With no applier set, the selection is dropped silently and nothing is applied.
        if (filterListener != null) {
            filterListener.applySharpen(filter, progress, entry);
        }
    }
}
