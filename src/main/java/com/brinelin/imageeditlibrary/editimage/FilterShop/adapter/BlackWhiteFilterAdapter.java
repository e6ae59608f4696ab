/*
 * Supplies the black-and-white filter set to the shared filter strip. Names come from a
 * string-array resource, LUT paths from the private files directory, and a tapped filter goes to
 * the listener's applyLutEffect.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.base.common.easylut.LutFilter;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.fliter.FilterEffectApplier;

public final class BlackWhiteFilterAdapter extends FilterAdapter {
    public BlackWhiteFilterAdapter(Context context, Bitmap source, FilterEffectApplier listener) {
        super(context, source, listener);
    }

    @Override
    public final String[] loadNamesFromResources(Resources res) {
        return res.getStringArray(R.array.blackwhite_filters);
    }

    @Override
    public final String[] loadNamesFromFiles(Context context) {
        // Paths are offset by one from the names: lutPaths[0] serves position 1, since position 0
        // is the identity filter.
        return FilterShop.buildFilterPaths(context.getFilesDir().getAbsolutePath(), "blackwhite");
    }

    @Override
    public final void applyFilter(LutFilter lut, int position, String filterName) {
        if (this.filterListener != null) this.filterListener.applyLutEffect(lut, position, filterName);
    }
}
