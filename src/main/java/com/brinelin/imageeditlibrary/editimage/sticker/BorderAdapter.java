/*
 * Lists six colour swatches followed by three texture tiles as 40dp square views, and on tap sends
 * the choice to a BorderView and an optional listener. A position below colors.length indexes
 * colors; other positions index textures after subtracting that length, so position 7 is
 * textures[1]. The item at selectedPosition shows at full opacity and all others at 60%.
 */
package com.brinelin.imageeditlibrary.editimage.sticker;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.util.DensityUtil;
import com.brinelin.imageeditlibrary.editimage.view.BorderView;

/**
 * 边框填充列表
 */
public class BorderAdapter extends RecyclerView.Adapter<BorderAdapter.FillHolder> {

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    /** 填充颜色 */
    public final int[] colors = {Color.WHITE, Color.BLACK, 0xFFF06761, 0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3};
    /** 填充纹理 */
    public final int[] textures = {R.drawable.border_texture_1, R.drawable.border_texture_2, R.drawable.border_texture_3};
    /**
     * Defaults to 0, so the white swatch shows as selected until a tap changes it.
     */
    public int selectedPosition;
    private final Context context;
    private final BorderView borderView;
    private final OnItemSelectedListener listener;

    public BorderAdapter(Context context, BorderView borderView, OnItemSelectedListener listener) {
        this.context = context;
        this.borderView = borderView;
        this.listener = listener;
    }

    @Override
    public FillHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Items are plain Views sized in code, so there is no layout to inflate.
        int size = (int) DensityUtil.dpToPx(context, 40);
        View view = new View(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new FillHolder(view);
    }

    @Override
    public void onBindViewHolder(FillHolder holder, final int position) {
        if (position < colors.length) {
            holder.itemView.setBackgroundColor(colors[position]);
        } else {
            holder.itemView.setBackgroundResource(textures[position - colors.length]);
        }
        // The highlight is applied only when an item is bound, which is why a click has to rebind
        // everything.
        holder.itemView.setAlpha(position == selectedPosition ? 1.0f : 0.6f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // Rebinding all items drops the previous selection back to 60% alpha.
                notifyDataSetChanged();
                // 颜色或纹理填充边框
                if (position < colors.length) {
                    borderView.setIsFillColor(true);
                    borderView.setFillColor(colors[position]);
                } else {
                    borderView.setIsFillColor(false);
                    // The texture is decoded into a new bitmap on every tap.
                    borderView.setFillBitmap(BitmapFactory.decodeResource(context.getResources(), textures[position - colors.length]));
                }
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Colours come first, then textures, for nine positions in all.
        return colors.length + textures.length;
    }

    public static class FillHolder extends RecyclerView.ViewHolder {
        public FillHolder(View itemView) {
            super(itemView);
        }
    }
}
