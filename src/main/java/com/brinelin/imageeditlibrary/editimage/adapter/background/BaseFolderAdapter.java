/*
 * Lists the image files of one background folder in a RecyclerView, with row 0 kept for a fixed
 * border item and each later row showing a thumbnail loaded through Glide. Subclasses supply the
 * name array through listFiles, which is read once in the constructor, and map a row to a full
 * path through getFilePath. Taps and selectFirstImage record the chosen row, rebind every row so
 * the highlight moves, and pass the row and its path to the StatusListener. After release the
 * adapter reports zero rows and holds no listener.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.background;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.fragment.StatusListener;

/**
 * 本地文件列表适配器。
 *
 */
public abstract class BaseFolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the application context taken in the constructor rather than the caller's; it is
     * handed back to getFilePath and to Glide.
     */
    Context context;
    /**
     * 本地存在文件的文件名列表
     */
    private String[] filePaths;

    /**
     * Receives the row and path whenever a row is chosen; it becomes null after release, so every
     * call on it is guarded.
     */
    StatusListener listener;

    /**
     * 选择的图片
     */
    public int selectedPosition = 0;

    public BaseFolderAdapter(Context context, StatusListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;

        // The row count comes only from this one snapshot, although subclass getFilePath lists the
        // folder again on each call.
        filePaths = listFiles(context);
    }

    /**
     * 清除选择状态
     */
    public final void clearSelection() {
        // Zero is the border row, so clearing leaves row 0 highlighted rather than no row at all.
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    /**
     * 释放资源
     */
    public final void release() {
        // Resets and refreshes first; once filePaths is null, getItemCount returns 0 and any later
        // bind does nothing.
        clearSelection();

        this.context = null;
        this.listener = null;
        this.filePaths = null;
    }

    /**
     * 选中第一个图片
     */
    public final void selectFirstImage() {
        // Row 1 is the first real file because row 0 is the border item; the listener is called
        // directly since no tap happens. With no files the subclass getFilePath returns a single
        // space.
        selectedPosition = 1;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onStart(1, getFilePath(context, 1));
        }
    }

    @Override
    public final int getItemCount() {
        if (filePaths != null) {
            return filePaths.length;
        }
        return 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_fill_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;

        // The length check keeps a bind that arrives after release, or with a stale position, from
        // indexing the array.
        if (filePaths != null && position < filePaths.length) {
            if (position == 0) {
                // Row 0 has the empty name and no file, so a fixed border drawable is shown
                // instead of a thumbnail.
                viewHolder.iconView.setImageResource(R.drawable.shape_border_background_collage);
            } else {
                String path = getFilePath(context, position);

                // thumbnail(0.1f) shows a copy at a tenth of the size while the full image loads;
                // DiskCacheStrategy.ALL caches both the source and the resized result.
                Glide.with(context)
                        .load(path)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(0.1f)
                        .into(viewHolder.iconView);
            }

            viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time; refreshing every row moves the
                    // highlight here and clears it from the old row.
                    selectedPosition = position;
                    notifyDataSetChanged();

                    if (listener != null) {
                        listener.onStart(position, getFilePath(context, position));
                    }
                }
            });


            // Resource 0 removes the background, which is needed because a recycled holder keeps
            // the drawable from its previous bind.
            if (selectedPosition == position) {
                viewHolder.itemLayout.setBackgroundResource(R.drawable.shape_fliter_item_bg);
            } else {
                viewHolder.itemLayout.setBackgroundResource(0);
            }
        }
    }



    /**
     * 列出图片文件名,首项为空字符串,对应第0项的边框图
     */
    protected abstract String[] listFiles(Context context);

    /**
     * Returns the full path for a row; each subclass joins its own folder path to the name at that
     * index.
     */
    public abstract String getFilePath(Context context, int position);

    /**
     * Keeps the item layout, whose background marks the selection, and the icon, which shows the
     * image and takes taps.
     */
    public final class ItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public ImageView iconView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.frame_item_layout);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
        }
    }
}
