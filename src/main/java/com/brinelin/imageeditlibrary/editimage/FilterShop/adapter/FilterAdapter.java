/*
 * RecyclerView adapter that shows one tile per filter name, with a background-rendered thumbnail
 * and a selection mask. Position 0 is an identity filter whose thumbnail is the source bitmap.
 * Every other position lazily decodes the LUT image at lutPaths[position - 1] into a LutFilter
 * cached in filterCache. ThumbnailTask applies that filter to the source and stores the result in
 * thumbnails. A tap marks the tile selected, shows the overlay and panel, resets the listener and
 * passes the filter to the subclass's applyFilter. release() recycles the bitmaps and filters and
 * nulls the shared state, after which binding updates only the mask.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.easylut.IdentityLutFilter;
import com.base.common.easylut.LutFilter;
import com.base.common.easylut.builder.LutFilterBuilder;
import com.base.common.util.DebugLog;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.filterlist.Releasable;
import com.brinelin.imageeditlibrary.editimage.fliter.FilterEffectApplier;

public abstract class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Releasable {
    /**
     * Caches the four child views of item_filters_with_mask; maskView is the highlight shown on
     * the selected tile.
     */
    public final class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView maskView;
        public ImageView thumbnail;
        public FrameLayout container;
        public TextView label;

        public ItemHolder(View v) {
            super(v);
            this.container = (FrameLayout) v.findViewById(R.id.layout);
            this.thumbnail = (ImageView) v.findViewById(R.id.icon);
            this.label = (TextView) v.findViewById(R.id.text);
            this.maskView = (ImageView) v.findViewById(R.id.mask);
        }
    }

    /**
     * Renders one thumbnail off the UI thread. It keeps the holder and position so that a holder
     * rebound in the meantime is left alone.
     */
    final class ThumbnailTask extends AsyncTask {
        private ItemHolder holder;
        private int position;

        public ThumbnailTask(ItemHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        /**
         * Returns null if the source was recycled or release() cleared the cache. A missing cache
         * entry or a failing apply lands in the catch and also yields null.
         */
        private Bitmap loadThumbnail(Integer... loc) {
            if (sourceBitmap == null || sourceBitmap.isRecycled()) return null;
            if (filterCache == null) return null;

            final int pos = loc[0];
            try {
                return filterCache.get(pos).apply(sourceBitmap);
            } catch (Exception noused) {
            }
            return null;
        }

        @Override
        protected final Object doInBackground(Object[] os) {
            // The cast holds because onBindViewHolder always executes the task with an Integer[].
            return loadThumbnail((Integer[]) os);
        }

        @Override
        protected final void onPostExecute(Object bmp) {
            // thumbnails is null after release(), so results arriving late are dropped. A stored
            // result is reused on later binds instead of re-rendering.
            if (bmp != null && thumbnails != null) {
                thumbnails[position] = (Bitmap) bmp;
                // Sets the image only if the holder still shows this position, since holders are
                // reused while scrolling.
                if (this.holder.getAdapterPosition() == position) this.holder.thumbnail.setImageBitmap((Bitmap) bmp);
            }
        }
    }

    public FrameLayout panel;
    protected ImageView overlayView;
    /**
     * -1 means no tile is selected.
     */
    protected int selectedIndex = -1;

    protected String[] filterNames;
    protected String[] lutPaths;

    protected Bitmap sourceBitmap;
    /**
     * Indexed by adapter position; slot 0 holds the unfiltered source.
     */
    protected Bitmap[] thumbnails;
    /**
     * Keyed by adapter position. Entry 0 is permanent; other entries are built on bind or click
     * and freed in onViewRecycled.
     */
    protected android.support.v4.util.ArrayMap<Integer, LutFilter> filterCache;

    protected Resources resources;
    protected Context context;

    protected FilterEffectApplier filterListener;
    /**
     * Holds only the most recently started task, so release() can cancel just that one.
     */
    protected ThumbnailTask loadTask;

    /**
     * The abstract loaders run from here, before any subclass field initialisers. Implementations
     * must therefore rely only on their parameters.
     */
    public FilterAdapter(final Context context, Bitmap source, FilterEffectApplier listener) {
        this.filterCache = new android.support.v4.util.ArrayMap<>();
        this.context = context;
        this.resources = context.getResources();
        this.sourceBitmap = source;
        this.filterListener = listener;
        if(source != null){
            source.isRecycled();
        }
        this.filterNames = this.loadNamesFromResources(resources);
        // filterNames must be non-empty, or writing slot 0 fails.
        this.thumbnails = new Bitmap[filterNames.length];
        this.thumbnails[0] = sourceBitmap;
        this.lutPaths = this.loadNamesFromFiles(context);
        // Position 0 needs no LUT file because it maps to the identity filter.
        if (filterCache != null) filterCache.put(0, new IdentityLutFilter());
    }

    public final void setOverlayView(ImageView overlay) {
        this.overlayView = overlay;
    }

    public final void setSelectedIndex(int index) {
        this.selectedIndex = index;
        // Rebinds every tile so the mask moves to the new index.
        notifyDataSetChanged();
    }

    public final void clearSelection() {
        // Skips a full rebind when nothing is selected.
        if (this.selectedIndex == -1) return;
        this.selectedIndex = -1;
        this.notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return this.filterNames != null ? this.filterNames.length : 0;
    }

    @Override
    public final void release() {
        try {
            // thumbnails[0] is sourceBitmap, so this loop already recycles the source. The later
            // isRecycled check then prevents a second recycle.
            if (this.thumbnails != null) {
                for (Bitmap bmp : this.thumbnails) {
                    if (bmp != null && !bmp.isRecycled()) bmp.recycle();
                }
                this.thumbnails = null;
            }
        } catch (Exception e) {
        }

        if (this.filterCache != null) {
            for (int i = 0, sz = filterCache.size(); i < sz; i++) {
                LutFilter lutFilter = this.filterCache.valueAt(i);
                if (lutFilter != null) lutFilter.recycle();
            }
            this.filterCache = null;
        }
        if (this.filterNames != null) {
            this.filterNames = null;
        }
        if (this.lutPaths != null) {
            this.lutPaths = null;
        }

        try {
            if (this.sourceBitmap != null && !this.sourceBitmap.isRecycled()) {
                this.sourceBitmap.recycle();
                this.sourceBitmap = null;
            }
        } catch (Exception ex) {
        }

        // cancel(true) interrupts the latest task; its loadThumbnail also bails out because
        // filterCache is now null.
        if (loadTask != null) loadTask.cancel(true);
        this.context = null;
        this.resources = null;
        this.filterListener = null;
        this.overlayView = null;
        this.panel = null;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup holder, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(holder.getContext());
        final View v = inflater.inflate(R.layout.item_filters_with_mask, holder, false);
        return new ItemHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder vh, final int position) {
        ItemHolder holder = ((ItemHolder) vh);
        if (this.selectedIndex == position) {
            holder.maskView.setVisibility(ImageView.VISIBLE);
        } else {
            holder.maskView.setVisibility(ImageView.GONE);
        }

        // After release() only the mask state is refreshed.
        if (this.thumbnails == null || this.filterNames == null) return;

        try {
            if (position > 0) {
                final LutFilter lut = this.filterCache.get(position);
                if (lut == null) {//插入
                    LutFilterBuilder builder = new LutFilterBuilder();
                    // For example, position 3 decodes lutPaths[2].
                    builder.lutBitmap = BitmapFactory.decodeFile(lutPaths[position - 1]);
                    filterCache.put(position, builder.build());
                }
            }
        } catch (Exception | OutOfMemoryError ex) {
            if (context != null) {
                Intent intent = new Intent("edit error");
                android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
            return;
        }

        Bitmap thumb = this.thumbnails[position];
        // Shows the unfiltered source as a placeholder until the task delivers the filtered
        // thumbnail.
        if (thumb == null) {
            holder.thumbnail.setImageBitmap(this.sourceBitmap);
            this.loadTask = new ThumbnailTask(holder, position);
            this.loadTask.execute(new Integer[]{position});

        } else {
            holder.thumbnail.setImageBitmap(thumb);
        }

        holder.label.setText(this.filterNames[position]);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                selectedIndex = position;
                notifyDataSetChanged();
                // setOverlayView must have been called before any tile is tapped.
                overlayView.setVisibility(View.VISIBLE);
                if (panel != null) panel.setVisibility(View.VISIBLE);
                filterListener.reset();

                LutFilter lut = filterCache.get(position);
                // The entry may have been freed by onViewRecycled since binding, so it is rebuilt
                // here.
                if (position > 0 && lut == null) {//插入
                    LutFilterBuilder builder = new LutFilterBuilder();
                    builder.lutBitmap = BitmapFactory.decodeFile(lutPaths[position - 1]);
                    lut = builder.build();
                    filterCache.put(position, lut);
                }

                applyFilter(lut, position, filterNames[position]);
            }
        });
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder vh) {
        ItemHolder holder = (ItemHolder) vh;
        super.onViewRecycled(holder);

        final int pos = holder.getAdapterPosition();
        if (pos > 0 && filterCache != null) {
            "回收滤镜位置: ".concat(String.valueOf(pos));
            DebugLog.log();
            LutFilter lutFilter = filterCache.remove(pos);
            if (lutFilter != null) lutFilter.recycle();
        }
    }

    /**
     * Returns display names in tile order; the array length sets the item count.
     */
    public abstract String[] loadNamesFromResources(Resources res);

    /**
     * Returns LUT image paths, where entry i serves position i + 1.
     */
    public abstract String[] loadNamesFromFiles(Context context);

    /**
     * Applies the chosen filter; lut is the identity filter at position 0.
     */
    public abstract void applyFilter(LutFilter lut, int position, String name);

}
