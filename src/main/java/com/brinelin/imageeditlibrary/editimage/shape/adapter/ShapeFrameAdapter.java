/*
 * Frame variant of ShapeAdapter with sixteen items. Each item has a bundled thumbnail drawable,
 * plus a file path under the ShapeResources frame directory for the same item number.
 */
package com.brinelin.imageeditlibrary.editimage.shape.adapter;

import android.content.Context;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.fragment.ShapeFragment;
import com.brinelin.imageeditlibrary.editimage.resource.ShapeResources;

import java.io.File;

/**
 * 形状适配器
 */

public final class ShapeFrameAdapter extends ShapeAdapter {

    /**
     * Indexed directly by adapter position, so its length must stay at least getCount(); a shorter
     * array throws ArrayIndexOutOfBoundsException while binding.
     */
    private int[] thumbIds =
            {R.drawable.shape_frame_01_thumb, R.drawable.shape_frame_02_thumb,
                    R.drawable.shape_frame_03_thumb,
                    R.drawable.shape_frame_04_thumb, R.drawable.shape_frame_05_thumb,
                    R.drawable.shape_frame_06_thumb, R.drawable.shape_frame_07_thumb,
                    R.drawable.shape_frame_08_thumb,
                    R.drawable.shape_frame_09_thumb, R.drawable.shape_frame_10_thumb,
                    R.drawable.shape_frame_11_thumb, R.drawable.shape_frame_12_thumb,
                    R.drawable.shape_frame_13_thumb,
                    R.drawable.shape_frame_14_thumb, R.drawable.shape_frame_15_thumb,
                    R.drawable.shape_frame_16_thumb,};

    public ShapeFrameAdapter(ShapeFragment fragment) {
        super(fragment);
    }

    @Override
    protected int getCount() {
        return 16;
    }

    @Override
    protected String getItemPath(Context mContext, String time) {
        // Item number "03" yields <frame dir>/shape_frame_03.png, using the platform file
        // separator.
        return ShapeResources.getShapeFramePath(mContext) + File.separator + "shape_frame_"
                + time + ".png";
    }

    @Override
    protected int getThumbResId(int position) {
        // Never returns -1, so ShapeAdapter loads this drawable rather than the file path.
        return thumbIds[position];
    }
}
