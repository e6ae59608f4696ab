/*
 * Backs a RecyclerView of fruit-style filter thumbnails. Labels come from a string resource, and
 * one Filter per index is built up front. Each thumbnail other than the seeded original is
 * rendered on an AsyncTask and cached in thumbnails by position. Binding shows the cached bitmap,
 * or the source as a placeholder while the task runs. A tap marks the item selected, shows the
 * overlay views and hands the Filter, index and label to the FilterEffectApplier. release()
 * recycles generated thumbnails and drops references, while the source bitmap stays with the
 * caller.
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
import com.filter.photofilters.geometry.Point;
import com.filter.photofilters.imageprocessors.Filter;
import com.filter.photofilters.imageprocessors.subfilters.FinishingSubFilter;
import com.filter.photofilters.imageprocessors.subfilters.PresetSubFilter;
import com.filter.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 水果图滤镜适配器
 */
public final class FruitFilterAdapter extends RecyclerView.Adapter implements Releasable {
    /**
     * -1 means nothing is selected; the item whose position equals this value shows its maskView.
     */
    public int selectedPosition = -1;
    /**
     * Made visible on a tap when not null; release() clears both references.
     */
    public ImageView overlayImage;
    public FrameLayout overlayLayout;

    /**
     * Indexed by list position; index 0 holds null because generateFilterProcessor returns null
     * for it.
     */
    List<Filter> filterProcessors;
    /**
     * Cache of rendered thumbnails with the same length as labels; a null slot is still pending
     * and starts a load when it is bound.
     */
    Bitmap[] thumbnails;
    String[] labels;

    FilterEffectApplier listener;
    /**
     * Holds only the task started last, so release() cancels that one.
     */
    private ThumbnailLoadTask loadTask;
    private Context context;
    Bitmap sourceBitmap;

    public FruitFilterAdapter(Context context, Bitmap sourceBitmap, FilterEffectApplier listener) {
        this.filterProcessors = new ArrayList<>();
        this.context = context;
        this.sourceBitmap = sourceBitmap;
        this.listener = listener;
        // The string array sets the item count, so both thumbnails and getItemCount follow its
        // length.
        this.labels = context.getResources().getStringArray(R.array.fruit_filters);
        this.thumbnails = new Bitmap[labels.length];
        // Seeding slot 0 means a bind never starts a task for position 0, whose filter is null.
        this.thumbnails[0] = sourceBitmap; // 第0个不做处理，直接显示原图
        loadFilters();
    }

    /**
     * 生成0-5号滤镜
     */
    private void loadFilters() {
        // Builds indices 0 to 5, giving filterProcessors six entries for positions 0 through 5.
        for (int i = 0; i < 6; i++) {
            this.filterProcessors.add(generateFilterProcessor(i));
        }

    }

    /**
     * 按序号生成滤镜，0号为原图，没有滤镜
     *
     * @param id 滤镜序号
     * @return 滤镜，0号返回null
     */
    private Filter generateFilterProcessor(int id) {
        // Cases 1 to 5 each build a Filter from ToneCurveSubFilter point arrays; every array
        // starts at (0,0), ends at (255,255) and has rising x values. Any other id, including 0,
        // falls to default and yields null.
        Filter filter;
        switch (id) {
            case 1:
                filter = new Filter();
                filter.addSubFilter(new ToneCurveSubFilter(new Point[]{
                        new Point(0, 0),
                        new Point(34, 6),
                        new Point(69, 23),
                        new Point(100, 58),
                        new Point(150, 154),
                        new Point(176, 196),
                        new Point(207, 233),
                        new Point(255, 255)
                }, null, null, null));
                break;
            case 2:
                filter = new Filter();
                filter.addSubFilter(new ToneCurveSubFilter(null, new Point[]{
                        new Point(0, 0),
                        new Point(86, 34),
                        new Point(117, 41),
                        new Point(146, 80),
                        new Point(170, 151),
                        new Point(200, 214),
                        new Point(225, 242),
                        new Point(255, 255)
                }, null, null));
                // Case 2 is the only case that adds sub-filters beyond the tone curve.
                filter.addSubFilter(new PresetSubFilter());
                filter.addSubFilter(new FinishingSubFilter());
                break;
            case 3:
                filter = new Filter();
                // Case 3 is the only case that passes all four arrays; case 4 passes only the
                // fourth and case 1 only the first.
                filter.addSubFilter(new ToneCurveSubFilter(new Point[]{
                        new Point(0, 0),
                        new Point(80, 43),
                        new Point(149, 102),
                        new Point(201, 173),
                        new Point(255, 255)
                }, new Point[]{
                        new Point(0, 0),
                        new Point(125, 147),
                        new Point(177, 199),
                        new Point(213, 228),
                        new Point(255, 255)
                }, new Point[]{
                        new Point(0, 0),
                        new Point(57, 76),
                        new Point(103, 130),
                        new Point(167, 192),
                        new Point(211, 229),
                        new Point(255, 255)
                }, new Point[]{
                        new Point(0, 0),
                        new Point(38, 62),
                        new Point(75, 112),
                        new Point(116, 158),
                        new Point(171, 204),
                        new Point(212, 233),
                        new Point(255, 255)
                }));
                break;
            case 4:
                filter = new Filter();
                filter.addSubFilter(new ToneCurveSubFilter(null, null, null, new Point[]{
                        new Point(0, 0),
                        new Point(165, 114),
                        new Point(255, 255)
                }));
                break;
            case 5:
                filter = new Filter();
                filter.addSubFilter(new ToneCurveSubFilter(
                        new Point[]{
                                new Point(0, 0),
                                new Point(174, 109),
                                new Point(255, 255)
                        }, new Point[]{
                        new Point(0, 0),
                        new Point(70, 114),
                        new Point(157, 145),
                        new Point(255, 255)
                }, new Point[]{
                        new Point(0, 0),
                        new Point(109, 138),
                        new Point(255, 255)
                }, new Point[]{
                        new Point(0, 0),
                        new Point(113, 152),
                        new Point(255, 255)
                }));
                break;
            default:
                filter = null;
        }


        return filter;
    }

    /**
     * 水果图滤镜的条目数量
     *
     * @return 条目数量
     */
    @Override
    public final int getItemCount() {
        // Returns 0 once release() has nulled labels, so an attached RecyclerView shows no items.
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
     * 释放
     */
    @Override
    public final void release() {
        // Recycles only the generated thumbnails: any slot holding the shared sourceBitmap, and
        // any bitmap already recycled, is skipped. Exceptions are swallowed so the rest of release
        // still runs.
        try {
            if (thumbnails != null) {
                for (Bitmap bitmap : thumbnails) {
                    if (bitmap != null && bitmap != sourceBitmap && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                // With the cache nulled, onPostExecute's null check keeps a late result from being
                // stored.
                thumbnails = null;
            }
        } catch (Exception ignore) {
        }
        if (filterProcessors != null) {
            int i;
            for (i = 0; i < filterProcessors.size(); i++) {
                filterProcessors.remove(i);
            }
            // clear() leaves the list empty before the reference is dropped.
            filterProcessors.clear();
            filterProcessors = null;
        }
        if (labels != null) {
            labels = null;
        }
        // 缩略图源图由调用方共用和回收
        sourceBitmap = null;

        if(loadTask != null) {
            // cancel(true) lets AsyncTask interrupt the worker thread, and a cancelled task gets
            // onCancelled instead of onPostExecute.
            loadTask.cancel(true);
        }

        // The click handler null-checks listener and both overlays, so a tap after release only
        // changes the selection.
        context = null;
        listener = null;
        overlayImage = null;
        overlayLayout = null;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View itemView = inflater.inflate(R.layout.item_filters_with_mask, viewGroup, false);
        return new FilterViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final FilterViewHolder holder = (FilterViewHolder) viewHolder;

        // Runs on every bind, so after notifyDataSetChanged only the item at selectedPosition
        // shows its mask.
        holder.maskView.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);

        // After release() both arrays are null, so a bind only updates the highlight and sets no
        // click listener.
        if (thumbnails != null && labels != null) { //  加载滤镜图标
            Bitmap bitmap = thumbnails[position];
            if (bitmap == null) {
                // The source stands in until the task finishes; a rebind before then starts
                // another task for the same position, since the slot is still null.
                holder.thumbnail.setImageBitmap(sourceBitmap); // 加载前用原图占位
                loadTask = new ThumbnailLoadTask(holder, position);
                // The position is also passed as the parameter, but ThumbnailLoadTask reads its
                // own position field instead.
                loadTask.execute(position);
            } else {
                holder.thumbnail.setImageBitmap(bitmap);
            }

            holder.label.setText(labels[position]);

            // 滤镜图标点击事件
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // position is the one captured at bind time; notifyDataSetChanged rebinds
                    // every item so the highlight moves to this one.
                    selectedPosition = position;
                    notifyDataSetChanged(); // 更新适配器显示

                    if (overlayImage != null) overlayImage.setVisibility(View.VISIBLE);
                    if (overlayLayout != null) overlayLayout.setVisibility(View.VISIBLE);

                    if (listener != null) { // 通知监听器应用这个新水果图滤镜
                        listener.reset();
                        // For position 0 the Filter passed is null, since index 0 of
                        // filterProcessors is null.
                        listener.applyProcessorFilter(filterProcessors.get(position), position, labels[position]);
                    }
                }
            }); // 图标点击事件
        } // 图标加载

    } // 加载滤镜图标

    /**
     * 每个水果图滤镜图标的封装
     */
    public final class FilterViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder from item_filters_with_mask: the container, icon, label text
         * and selection mask overlay.
         */
        public FrameLayout container;
        public ImageView thumbnail;
        public TextView label;
        public ImageView maskView;

        public FilterViewHolder(View view) {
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
    final class ThumbnailLoadTask extends AsyncTask<Integer, Void, Bitmap> {
        /**
         * Fixed at creation so the result can be matched to the item that requested it.
         */
        private FilterViewHolder holder;
        private int position;

        @Override
        protected final Bitmap doInBackground(Integer... params) {
            return applyFilter();
        }

        @Override
        protected final void onPostExecute(Bitmap bitmap) {
            // Drops the result if rendering failed or the adapter was released; otherwise caches
            // it even if the holder has moved on.
            if (bitmap != null && thumbnails != null) {
                thumbnails[position] = bitmap;
                // Holders are recycled, so the image is only set when this holder is still at the
                // same position; otherwise the next bind reads it from the cache.
                if (holder.getAdapterPosition() == position) holder.thumbnail.setImageBitmap(bitmap);
            }
        }

        public ThumbnailLoadTask(FilterViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        private Bitmap applyFilter() {
            if (filterProcessors != null) {
                Filter filter = filterProcessors.get(this.position);
                // Position 0 has no filter, so it returns null and the placeholder stays.
                if (filter == null) {
                    return null;
                }

                if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    try {
                        Bitmap copyOfSourceBitmap = Bitmap.createBitmap(sourceBitmap);
                        return filter.processFilter(copyOfSourceBitmap);
                    } catch (OutOfMemoryError | Exception e) {
                        return null;
                    }
                }
            }
            return null;
        }
    }

}
