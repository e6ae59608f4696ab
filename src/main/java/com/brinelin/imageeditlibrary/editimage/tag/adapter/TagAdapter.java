/*
 * Shows the tag stickers as a list of half-size icons and tracks which one is selected. Binding
 * marks each item after the first four with a download badge until TagResources reports it
 * downloaded. A single shared click listener recovers the holder from the image's view tag. A
 * downloaded tag becomes selectedTag and is passed to PanelHost.setMode; otherwise the host is
 * asked to download it, given the holder. setSelectedPosition lets the host change or clear the
 * highlight from outside.
 */
package com.brinelin.imageeditlibrary.editimage.tag.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.common.loading.RotateLoading;
import com.base.common.util.DebugLog;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.fragment.PanelHost;
import com.brinelin.imageeditlibrary.editimage.resource.TagResources;

/**
 * 标签适配器
 */
public final class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagHolder> {
    Context context;
    PanelHost listener;
    /**
     * -1 means no tag is highlighted; any other value is an index into tagIcons.
     */
    public int selectedTag = -1;

    /**
     * Adapter position is the index here and is also the number passed to TagResources and
     * PanelHost, so reordering entries changes which tag each position refers to.
     */
    private int[] tagIcons = new int[] {
        R.drawable.iv_tag_1,
        R.drawable.iv_tag_2,
        R.drawable.iv_tag_4,
        R.drawable.iv_tag_6,
        R.drawable.iv_tag_7,
        R.drawable.iv_tag_9,
        R.drawable.iv_tag_10,
        R.drawable.iv_tag_11,
        R.drawable.iv_tag_12,
        R.drawable.iv_tag_13,
        R.drawable.iv_tag_14,
        R.drawable.iv_tag_15,
        R.drawable.iv_tag_16,
        R.drawable.iv_tag_19,
        R.drawable.iv_tag_20,
    };

    public TagAdapter(Context context, PanelHost listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 点击
     */
    final class TagClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // This cast depends on onBindViewHolder storing the holder as the image's tag.
            TagHolder tag = (TagHolder) v.getTag();
            int position = tag.getAdapterPosition();
            DebugLog.log();
            boolean download = TagResources.isTagDownloaded(context.getApplicationContext(),
                position);
            //是否已经下载
            if (download) {
                selectedTag = position;
                notifyDataSetChanged();
                //标签选中状态
                if (listener != null) {
                    listener.setMode(position);
                }
            } else {
                DebugLog.log();
                if (listener != null) {
                    // Handing over the holder lets the host reach that row's views, such as
                    // loadingView, while the download runs.
                    listener.downloadTag(tag, position);
                }
            }
        }
    }

    private TagClickListener clickListener = new TagClickListener();

    @Override
    public int getItemCount() {
        return tagIcons.length;
    }

    public void setSelectedPosition(int position) {
        // Accepts -1 through tagIcons.length - 1, which is -1 to 14 with fifteen icons.
        // Out-of-range values are ignored, and an unchanged value skips the rebind.
        if (position >= -1 && (position <= tagIcons.length - 1)) {
            if (selectedTag != position) {
                selectedTag = position;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public TagAdapter.TagHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.view_tag_item, parent, false);
        return new TagHolder(view);
    }

    @Override
    public void onBindViewHolder(TagHolder holder, int position) {
        holder.img.setTag(holder);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes each icon at half its width and height, a quarter of the pixels, to keep row
        // bitmaps small.
        options.inSampleSize = 2;
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), tagIcons[position],
            options);
        holder.img.setImageBitmap(icon);
        // 前四个标签不显示下载图标
        if (position < 4) {
            holder.downloadIcon.setVisibility(View.GONE);
        } else {
            boolean download = TagResources.isTagDownloaded(context.getApplicationContext(),
                position);
            if (download) {
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
        }
        holder.img.setOnClickListener(clickListener);
        if (selectedTag == position) {
            holder.tagItemLayout.setBackgroundResource(R.drawable.shape_fliter_item_bg);
        } else {
            holder.tagItemLayout.setBackgroundResource(0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so one constant view type is enough.
        return 1;
    }

    public final class TagHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public ImageView downloadIcon;
        public FrameLayout tagItemLayout;
        public RotateLoading loadingView;

        public TagHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            tagItemLayout = (FrameLayout) itemView.findViewById(R.id.tag_item_layout);
            downloadIcon = (ImageView) itemView.findViewById(R.id.download);
            loadingView = (RotateLoading) itemView.findViewById(R.id.loading_tag);
        }
    }
}
