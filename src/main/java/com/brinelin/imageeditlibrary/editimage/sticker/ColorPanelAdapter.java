/*
 * Color swatch adapter that shows every entry of the inherited colors table as one view type and
 * starts with the first swatch selected. selectColor maps an ARGB int back to a row by parsing
 * each hex entry.
 */
package com.brinelin.imageeditlibrary.editimage.sticker;

import android.content.Context;
import android.graphics.Color;

public final class ColorPanelAdapter extends ColorAdapter {

    public ColorPanelAdapter(Context context, ColorAdapter.ColorSelectListener colorListener) {
        super(context, colorListener);
        selectedPosition = 0;
    }

    @Override
    public final int getItemCount() {
        return colors.length;
    }

    @Override
    public final int getItemViewType(int position) {
        return 1;
    }

    @Override
    public final void selectColor(int selectedColor) {
        // Each entry is prefixed with # and parsed with Color.parseColor, so a malformed entry
        // throws IllegalArgumentException. The first equal entry wins when colors repeat.
        for (int i = 0; i < colors.length; i++) {
            int color = Color.parseColor("#" + colors[i]);
            if (selectedColor == color) {
                setSelectedPosition(i);
                return;
            }
        }
        // No entry matched, so -1 is passed on to mark that no swatch is selected.
        setSelectedPosition(-1);
    }

}
