/*
 * Supplies the "portrait_b" filter category to the shared FilterAdapter base, which receives the
 * context, small source bitmap and applier. Filter names come from a string-array resource or from
 * paths built under the internal files directory, and a selected filter is forwarded to the
 * listener's colour-matrix call.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.base.common.easylut.LutFilter;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.fliter.FilterEffectApplier;

public final class PortraitBFilter extends FilterAdapter {
    public PortraitBFilter(Context context, Bitmap originalBitmapSmall, FilterEffectApplier filterApplier) {
        super(context, originalBitmapSmall, filterApplier);
    }

    @Override
    public final String[] loadNamesFromResources(Resources resources) {
        return resources.getStringArray(R.array.portrait_b_filters);
    }

    @Override
    public final String[] loadNamesFromFiles(Context context) {
        // The "portrait_b" key tells FilterShop which category's paths to build under the internal
        // files directory.
        return FilterShop.buildFilterPaths(context.getFilesDir().getAbsolutePath(), "portrait_b");
    }

    @Override
    public final void applyFilter(LutFilter filterEffect, int position, String name) {
        // Without a listener on the base class, the selected filter is not applied anywhere.
        if (filterListener != null) {
            filterListener.applyColorMatrix(filterEffect, position, name);
        }
    }

}
