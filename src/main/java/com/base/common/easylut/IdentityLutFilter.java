/*
 * A LutFilter that leaves colours unchanged: apply returns a mutable ARGB_8888 copy of the source,
 * and recycle has nothing to release.
 */
package com.base.common.easylut;

import android.graphics.Bitmap;

/**
 * 原图：颜色不变
 */
public class IdentityLutFilter implements LutFilter {

    @Override
    public Bitmap apply(Bitmap src) {
        return src.copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    public void recycle() {
    }
}
