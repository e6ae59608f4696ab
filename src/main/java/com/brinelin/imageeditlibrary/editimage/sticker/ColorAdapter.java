/*
 * Fills a RecyclerView with square swatches: position 0 is a mosaic tile and positions 1 to 8 are
 * the entries of colors. A tap marks its row selected, shown by drawing it at 70% scale, and
 * reports the choice to the listener type given to the constructor. ColorSelectListener receives
 * text colors only, while OnColorSelectedListener receives colors and the mosaic. selectColor maps
 * a color int back to its row.
 */
package com.brinelin.imageeditlibrary.editimage.sticker;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.util.DensityUtil;

/**
 * 颜色选择列表，第一项为马赛克
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {

    public interface ColorSelectListener {
        void setTextColor(int color);

        void onDismissed();
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);

        void onMosaicSelected();
    }

    protected Context context;
    /**
     * Hex RGB without "#"; adding "#" before Color.parseColor gives fully opaque colors. Entry i
     * is shown at position i + 1.
     */
    protected String[] colors = {"000000", "FFFFFF", "F25767", "FF9800", "FFEB3B", "4CAF50", "2196F3", "9C27B0"};
    /**
     * -1 means no row is selected; a value no position matches simply highlights nothing.
     */
    protected int selectedPosition = -1;
    ColorSelectListener listener;
    OnColorSelectedListener colorSelectedListener;

    /**
     * Sets only the ColorSelectListener; colorSelectedListener stays null, so a mosaic tap reports
     * nothing.
     */
    public ColorAdapter(Context context, ColorSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public ColorAdapter(Context context, OnColorSelectedListener colorSelectedListener) {
        this.context = context;
        this.colorSelectedListener = colorSelectedListener;
    }

    /**
     * notifyDataSetChanged rebinds every row, so the previously selected swatch returns to full
     * scale.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 选中与该颜色对应的一项
     */
    public void selectColor(int color) {
        for (int i = 0; i < colors.length; i++) {
            // The comparison is on the whole ARGB int, so only opaque colors can match: 0xFFFFFFFF
            // matches "FFFFFF" at index 1 and selects position 2, while any unmatched color clears
            // the selection.
            if (color == Color.parseColor("#" + colors[i])) {
                setSelectedPosition(i + 1);
                return;
            }
        }
        setSelectedPosition(-1);
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each item is a bare View, 36 dp square, whose background is the swatch.
        int size = (int) DensityUtil.dpToPx(context, 36);
        View view = new View(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new ColorHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, final int position) {
        // 选中项缩小显示
        holder.itemView.setScaleX(position == selectedPosition ? 0.7f : 1.0f);
        holder.itemView.setScaleY(position == selectedPosition ? 0.7f : 1.0f);
        if (getItemViewType(position) == 0) {
            holder.itemView.setBackgroundResource(R.drawable.doodle_mosaic);
            // The click listener is replaced on every bind and captures the bound position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedPosition(position);
                    if (colorSelectedListener != null) {
                        colorSelectedListener.onMosaicSelected();
                    }
                }
            });
            return;
        }
        // The color index is position - (9 - 8) = position - 1, because the mosaic takes position
        // 0; for example, position 3 reads colors[2], "F25767".
        final int color = Color.parseColor("#" + colors[position - (getItemCount() - colors.length)]);
        holder.itemView.setBackgroundColor(color);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition(position);
                if (listener != null) {
                    listener.setTextColor(color);
                }
                if (colorSelectedListener != null) {
                    colorSelectedListener.onColorSelected(color);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One more than the color count, for the mosaic at position 0.
        return colors.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    public static class ColorHolder extends RecyclerView.ViewHolder {
        public ColorHolder(View itemView) {
            super(itemView);
        }
    }
}
