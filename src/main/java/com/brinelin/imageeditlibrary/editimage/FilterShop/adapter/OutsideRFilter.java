/*
 * Supplies the "outside_r" filter category to the shared FilterAdapter base, which is given the
 * context, small source bitmap and applier. Names come from a string-array resource or from paths
 * built under the internal files directory, and a selected filter is passed on as a plain LUT
 * call.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.base.common.easylut.LutFilter;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.fliter.FilterEffectApplier;

public final class OutsideRFilter extends FilterAdapter {

    public OutsideRFilter(Context context, Bitmap originalBitmapSmall, FilterEffectApplier filterApplier) {
        super(context, originalBitmapSmall, filterApplier);
    }

    @Override
    public final String[] loadNamesFromResources(Resources resources) {
        return resources.getStringArray(R.array.outside_r_filters);
    }

    @Override
    public final String[] loadNamesFromFiles(Context context) {
        // The "outside_r" key chooses this category when FilterShop builds paths from the internal
        // files directory.
        return FilterShop.buildFilterPaths(context.getFilesDir().getAbsolutePath(), "outside_r");
    }

    @Override
    public final void applyFilter(LutFilter filterEffect, int position, String name) {
        // Nothing happens for a selection made before the base class listener is set.
        if (filterListener != null) {
            filterListener.applyLutFilter(filterEffect, position, name);
        }
    }

}
