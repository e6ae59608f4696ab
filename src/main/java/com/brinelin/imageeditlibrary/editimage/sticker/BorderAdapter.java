package com.brinelin.imageeditlibrary.editimage.sticker;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brinelin.imageeditlibrary.editimage.util.DensityUtil;

/**
 * 边框填充列表
 */
public class BorderAdapter extends RecyclerView.Adapter<BorderAdapter.FillHolder> {

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    /** 填充颜色 */
    public final int[] colors = {Color.WHITE, Color.BLACK, 0xFFF06761, 0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3};
    public int selectedPosition;
    private final Context context;
    private final OnItemSelectedListener listener;

    public BorderAdapter(Context context, OnItemSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public FillHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = (int) DensityUtil.dpToPx(context, 40);
        View view = new View(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new FillHolder(view);
    }

    @Override
    public void onBindViewHolder(FillHolder holder, final int position) {
        holder.itemView.setBackgroundColor(colors[position]);
        holder.itemView.setAlpha(position == selectedPosition ? 1.0f : 0.6f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public static class FillHolder extends RecyclerView.ViewHolder {
        public FillHolder(View itemView) {
            super(itemView);
        }
    }
}
