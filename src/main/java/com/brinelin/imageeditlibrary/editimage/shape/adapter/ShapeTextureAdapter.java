/*
 * Texture variant of ShapeAdapter with six items. Each item maps to a bundled thumbnail and to
 * shape_texture_NN.png in the ShapeResources texture directory.
 */
package com.brinelin.imageeditlibrary.editimage.shape.adapter;

import android.content.Context;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.fragment.ShapeFragment;
import com.brinelin.imageeditlibrary.editimage.resource.ShapeResources;

import java.io.File;

/**
 * 形态纹理适配器
 */

public final class ShapeTextureAdapter extends ShapeAdapter {

    private int[] thumbIds =
            {R.drawable.shape_texture_01_thumb, R.drawable.shape_texture_02_thumb,
                    R.drawable.shape_texture_03_thumb,
                    R.drawable.shape_texture_04_thumb, R.drawable.shape_texture_05_thumb,
                    R.drawable.shape_texture_06_thumb,};

    public ShapeTextureAdapter(ShapeFragment fragment) {
        super(fragment);
    }

    @Override
    protected int getCount() {
        // Must match the six entries of thumbIds, which getThumbResId indexes without a bounds
        // check.
        return 6;
    }

    @Override
    protected String getItemPath(Context mContext, String time) {
        // For item number "06" this gives <texture dir>/shape_texture_06.png.
        return ShapeResources.getShapeTexturePath(mContext) + File.separator + "shape_texture_"
                + time + ".png";
    }

    @Override
    protected int getThumbResId(int position) {
        return thumbIds[position];
    }
}
