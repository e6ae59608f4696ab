/*
 * Backs a RecyclerView of vintage filter thumbnails whose count comes from a string array. Slot 0
 * holds the source. Every other slot is rendered on an AsyncTask by PhotoProcessing.filterPhoto,
 * with the list position as the filter index, and then cached in filterBitmaps. A tap marks the
 * item selected, shows the overlay views and reports only the index and label through
 * onFilterSelected. release() recycles generated thumbnails, cancels the latest task and drops
 * references, while the source bitmap stays with the caller.
 */
package com.brinelin.imageeditlibrary.editimage.filterlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.fliter.FilterEffectApplier;
import com.brinelin.imageeditlibrary.editimage.fliter.PhotoProcessing;

/**
 * Vintage 滤镜适配器
 */
public final class VintageFilterAdapter extends RecyclerView.Adapter implements Releasable {

    public int selectedPosition = -1;
    public ImageView overlayImage;
    public FrameLayout overlayLayout;
    /**
     * Cache indexed by position; a null slot starts a load when it is bound.
     */
    Bitmap[] filterBitmaps;
    String[] labels;
    FilterEffectApplier listener;
    /**
     * Holds only the task started last, so release() cancels that one.
     */
    private VintageLoadTask loadTask;
    private Context context;
    Bitmap sourceBitmap;

    public VintageFilterAdapter(Context context, Bitmap sourceBitmap, FilterEffectApplier listener) {
        this.context = context;
        this.sourceBitmap = sourceBitmap; // 输入图像
        this.listener = listener; // 应用滤镜的监听器
        this.labels = context.getResources().getStringArray(R.array.vintage_filters);
        this.filterBitmaps = new Bitmap[labels.length];
        // Seeding slot 0 means position 0 never starts a task and always shows the source.
        this.filterBitmaps[0] = sourceBitmap; // 第一个为原图
    }

    /**
     * Vintage 滤镜条目数量
     *
     * @return 条目数量
     */
    @Override
    public final int getItemCount() {
        // Returns 0 once release() has nulled labels.
        return labels != null ? labels.length : 0;
    }

    /**
     * 清除选中
     */
    public final void clearSelection() {
        // Returning early when nothing is selected avoids a full rebind that would change nothing.
        if (selectedPosition == -1) {
            return;
        }

        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * 释放资源，同时也释放FilterEffectApplier
     */
    @Override
    public final void release() {
        try {
            if (filterBitmaps != null) {
                for (Bitmap bitmap : filterBitmaps) { // 释放滤镜图像
                    // Skips the shared source and bitmaps already recycled; exceptions are
                    // swallowed so the rest of release still runs.
                    if (bitmap != null && bitmap != sourceBitmap && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                filterBitmaps = null;
            } // end if
        } catch (Exception ignore) {
        }

        if (labels != null) {
            labels = null;
        }

        // 缩略图源图由调用方共用和回收
        sourceBitmap = null;

        if(loadTask != null) {
            // cancel(true) lets AsyncTask interrupt the worker, and a cancelled task gets
            // onCancelled instead of onPostExecute.
            loadTask.cancel(true);
        }

        context = null;
        listener = null;
        overlayImage = null;
        overlayLayout = null;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = inflater.inflate(R.layout.item_filters_with_mask, viewGroup, false);
        return new VintageViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final VintageViewHolder holder = (VintageViewHolder) viewHolder;
        holder.maskView.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);

        // After release() both arrays are null, so a bind only updates the highlight and sets no
        // click listener.
        if (filterBitmaps != null && labels != null) { // 加载滤镜图标
            Bitmap bitmap = filterBitmaps[position];

            if (bitmap == null) { // 第一次加载bitmap为null，直接显示源图像
                holder.thumbnail.setImageBitmap(sourceBitmap);

                // A rebind before the task finishes starts another task for the same position,
                // since the slot is still null.
                loadTask = new VintageLoadTask(holder, position);
                loadTask.execute(position);
            } else {
                holder.thumbnail.setImageBitmap(bitmap);
            }
            holder.label.setText(labels[position]);

            holder.thumbnail.setOnClickListener(new View.OnClickListener() { // 设置图标点击事件
                @Override
                public final void onClick(View view) {
                    selectedPosition = position;
                    notifyDataSetChanged();

                    if (overlayImage != null) overlayImage.setVisibility(View.VISIBLE);
                    if (overlayLayout != null) overlayLayout.setVisibility(View.VISIBLE);

                    // 点击时通知监听器应用这个新Vintage滤镜
                    if (listener != null) {
                        listener.reset();
                        // Only the index and label are passed; the index is the same number the
                        // thumbnail task uses as the filter id.
                        listener.onFilterSelected(position, labels[position]);
                    }
                }
            }); // 图标点击事件
        } // end if
    }


    /**
     * 每个滤镜图标的封装
     */
    public final class VintageViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout container;
        public ImageView thumbnail;
        public TextView label;
        public ImageView maskView;

        public VintageViewHolder(View view) {
            super(view);
            this.container = view.findViewById(R.id.layout);
            this.thumbnail = view.findViewById(R.id.icon);
            this.label = view.findViewById(R.id.text);
            this.maskView = view.findViewById(R.id.mask);
        }
    }

    /**
     * 后台生成滤镜缩略图的任务
     */
    final class VintageLoadTask extends AsyncTask<Integer, Void, Bitmap> {
        private VintageViewHolder holder; // 容器
        private int position;

        /**
         * 后台加载滤镜图标
         */
        @Override
        protected final Bitmap doInBackground(Integer... params) {
            return applyVintageFilter(params);
        }

        @Override
        protected final void onPostExecute(Bitmap bitmap) {
            // Drops the result if rendering failed or the adapter was released; otherwise caches
            // it even if the holder has moved on.
            if (bitmap != null && filterBitmaps != null) {
                filterBitmaps[position] = bitmap;
                // Holders are recycled, so the image is only set when this holder is still at the
                // same position; otherwise the next bind reads it from the cache.
                if (holder.getAdapterPosition() == position) holder.thumbnail.setImageBitmap(bitmap);
            }
        }

        public VintageLoadTask(VintageViewHolder holder, int pos) {
            this.holder = holder;
            position = pos;
        }

        /**
         * 获得滤镜后的图片Bitmap
         */
        private Bitmap applyVintageFilter(Integer... params) {
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                // params[0] is the position given to execute, used as the filter id for
                // PhotoProcessing.filterPhoto.
                int position = params[0];
                try {
                    Bitmap copyOfSourceBitmap = Bitmap.createBitmap(sourceBitmap); // 滤镜的应用在源图像副本上进行
                    return PhotoProcessing.filterPhoto(copyOfSourceBitmap, position); // 应用滤镜
                } catch (OutOfMemoryError | Exception e) {
                    return null;
                }
            }
            return null;
        }
    }
}
