/*
 * Lists solid background colours: item 0 shows a bordered placeholder drawable and the others show
 * their hex colour. A tap or selectFirstImage stores the position in selectedPosition and rebinds
 * every item so only the selected one is highlighted. It also passes the position and hex string
 * to the StatusListener. release resets the selection and drops the context and listener, after
 * which taps no longer notify.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.background;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.fragment.StatusListener;

/**
 * 纯色背景列表适配器。
 *
 */
public final class BgTypeTwoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set from the application context in the constructor, so the adapter does not keep the passed
     * activity alive.
     */
    Context context;

    /**
     * 颜色值,首项为空字符串,对应第0项的白色背景
     */
    private String[] colors = {"", "000000", "FFFFFF", "9E9E9E", "F25767", "FF0000", "FF9800",
            "FFEB3B", "4CAF50", "00BCD4", "2196F3", "9C27B0"};

    StatusListener listener;

    /**
     * 选择的颜色
     */
    public int selectedPosition = 0;

    public BgTypeTwoAdapter(Context context, StatusListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /**
     * 清除选择状态
     */
    public final void clearSelection() {
        // Position 0 is the placeholder entry, so clearing selects it rather than leaving no
        // selection.
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    /**
     * 释放资源
     */
    public final void release() {
        clearSelection();

        this.context = null;
        this.listener = null;
    }

    /**
     * 选中第一个颜色
     */
    public final void selectFirstImage() {
        // Position 1 is black, so the listener receives 1 and "000000".
        selectedPosition = 1;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onFinish(1, colors[1]);
        }
    }

    @Override
    public final int getItemCount() {
        return colors.length;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_fill_item, parent, false);
        return new ColorViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ColorViewHolder viewHolder = (ColorViewHolder) holder;

        if (position == 0) {
            viewHolder.iconView.setImageResource(R.drawable.shape_border_background_collage);
        } else {
            // Prefixing "#" gives the form Color.parseColor accepts, e.g. "F25767" becomes
            // "#F25767".
            viewHolder.iconView.setImageDrawable(new ColorDrawable(Color.parseColor("#" + colors[position])));
        }

        viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // notifyDataSetChanged rebinds every item, so the previous highlight is removed as
                // the new one is drawn.
                notifyDataSetChanged();

                if (listener != null) {
                    listener.onFinish(position, colors[position]);
                }
            }
        });

        if (selectedPosition == position) {
            viewHolder.itemLayout.setBackgroundResource(R.drawable.shape_fliter_item_bg);
        } else {
            // Resetting the background is needed because a recycled view may still carry the
            // highlight from an earlier position.
            viewHolder.itemLayout.setBackgroundResource(0);
        }
    }

    public final class ColorViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public ImageView iconView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.frame_item_layout);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
        }
    }
}
