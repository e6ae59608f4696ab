/*
 * Shows a fixed list of named filters, each previewed by blending a downloaded overlay image over
 * the source bitmap, with row 0 showing the source alone. The overlay names are read once in the
 * constructor, sorted, and shifted so that presetFiles[n] belongs to row n. A tap marks the row,
 * shows the caller's mask views, and hands a two-layer drawable of source plus overlay to
 * FilterEffectApplier after a reset call. release drops every reference, after which the adapter
 * reports zero rows.
 */
package com.brinelin.imageeditlibrary.editimage.filterlist;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.fliter.FilterEffectApplier;
import com.brinelin.imageeditlibrary.editimage.resource.FilterResources;

import java.io.File;
import java.util.Arrays;

/**
 * 滤镜控件的适配器
 *
 */
public final class FilterAdapter extends RecyclerView.Adapter implements Releasable {
    /**
     * Thirteen labels; getItemCount uses this length, not the number of overlay files, and row n
     * shows label n.
     */
    String[] filterNames = new String[]{
            "Original", "Autumn", "Layering", "Pattern", "Contrast", "Violet",
            "Pattern2", "RockPattern", "Angsa", "Pasir", "Smooth", "Relief",
            "AquaBlue"
    };

    /**
     * Last drawable built by filterDrawable, kept until release.
     */
    LayerDrawable overlayDrawable;
    /**
     * -1 means no row is selected; each bind shows a row's own mask only where this equals its
     * position.
     */
    public int selectedIndex = -1;

    Bitmap sourceBitmap;

    /**
     * Set by the caller after construction and made visible on every tap; both are null-checked
     * because they may stay unset.
     */
    public ImageView maskView;
    public FrameLayout maskLayout;

    Resources resources;
    /**
     * Stays null unless the filter folder is downloaded and non-empty; while null, binds leave
     * icons, names and taps unset.
     */
    String[] presetFiles;

    FilterEffectApplier callback;

    Context context;

    @Override
    public int getItemCount() {
        if (filterNames != null) {
            return filterNames.length;
        }
        return 0;
    }

    public FilterAdapter(Context context, Bitmap origin,
                         FilterEffectApplier callback) {
        this.context = context;
        this.resources = context.getResources();
        this.sourceBitmap = origin;
        this.callback = callback;

        String resPath = FilterResources
                .getArtFilterPath(context.getApplicationContext());
        if (FilterResources.isArtFilterDownloaded(context)) {
            String[] tempRes = new File(resPath).list();
            if (tempRes != null && tempRes.length > 0) {
                // Sorting gives the same name at each index on every run, since File.list promises
                // no order.
                Arrays.sort(tempRes);
                presetFiles = new String[tempRes.length + 1];
                System.arraycopy(tempRes, 0, presetFiles, 1, tempRes.length);
                // Slot 0 is empty for the Original row, so index n lines up with row n.
                presetFiles[0] = "";
            }
        }

        DisplayMetrics frameMetrics = resources.getDisplayMetrics();
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46.0F, frameMetrics);
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60.0F, frameMetrics);
        // Example: at density 3.0, 60 dp is 180 px and 180 / 320 truncates to 0; BitmapFactory
        // treats any inSampleSize of 1 or less as no subsampling, so this reaches 2 only when 60
        // dp is at least 640 px.
        sampleSize = (int) (px * 1.0f / 320.0f);

    }

    private int sampleSize;

    public final class FilterViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout frameLayout;
        public ImageView iconView;
        public TextView nameView;
        public ImageView maskView;

        public FilterViewHolder(View view) {
            super(view);
            frameLayout = (FrameLayout) view.findViewById(R.id.layout);
            iconView = (ImageView) view.findViewById(R.id.icon);
            nameView = (TextView) view.findViewById(R.id.text);
            maskView = (ImageView) view.findViewById(R.id.mask);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_filters_with_mask, parent, false);
        return new FilterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        FilterViewHolder holder = (FilterViewHolder) viewHolder;
        // Rows are recycled, so the mask is set to visible or gone on every bind rather than only
        // when selected.
        if (selectedIndex == position) {
            holder.maskView.setVisibility(View.VISIBLE);
        } else {
            holder.maskView.setVisibility(View.GONE);
        }
        if (filterNames != null && presetFiles != null) {
            // Every rebind decodes and blends a new preview; a null result leaves the icon empty.
            if (position != 0) {
                holder.iconView.setImageBitmap(createFilterBitmap(position));
            } else {
                if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    holder.iconView.setImageBitmap(sourceBitmap);
                }
            }
            holder.nameView.setText(filterNames[position]);

            holder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured position becomes the selection, and refreshing all rows moves
                    // the row mask to it.
                    selectedIndex = position;
                    notifyDataSetChanged();

                    try {
                        if (maskView != null) {
                            maskView.setVisibility(View.VISIBLE);
                        }
                        if (maskLayout != null) {
                            maskLayout.setVisibility(View.VISIBLE);
                        }

                        // Any exception from decoding or building the layers is caught below
                        // before reset and applyLayerFilter run, so the applier is not called for
                        // this tap.
                        overlayDrawable = filterDrawable(position);
                        if (callback != null && overlayDrawable != null) {
                            callback.reset();
                            callback.applyLayerFilter(overlayDrawable, position,
                                    filterNames[position]);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    private Bitmap createFilterBitmap(int index) {
        try {
            Bitmap preview = null;
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                // Canvas 需要可修改的位图
                preview = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }

            // The canvas draws into the mutable copy; with no usable source the copy is null, the
            // Canvas constructor throws, and the catch returns null.
            Canvas canvas = new Canvas(preview);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Shrinks the decoded overlay by sampleSize before it is stretched onto destRect.
            options.inSampleSize = sampleSize;
            Bitmap overlay = BitmapFactory.decodeFile(
                            FilterResources.
                                    getArtFilterPath(context.getApplicationContext())
                                    + File.separator
                                    + presetFiles[index], options);


            Paint paint = new Paint();
            // Alpha 90 of 255, about 35 percent opacity, keeps the source visible under the
            // overlay.
            paint.setAlpha(90);

            Rect destRect = new Rect();
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                destRect.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                canvas.drawBitmap(sourceBitmap, 0.0F, 0.0F, null);
            }
            if (overlay != null && !overlay.isRecycled()) {
                // A null source rectangle takes the whole overlay and scales it to the source's
                // width and height.
                canvas.drawBitmap(overlay, null, destRect, paint);
            }
            return preview;
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * 构建原图与滤镜叠加的图层,异常交由调用方处理
     */
    private LayerDrawable filterDrawable(int index) {
        // Layer 0 is the source and layer 1 the overlay; for row 0 both layers are the source.
        Drawable[] layers = new Drawable[2];

        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            layers[0] = new BitmapDrawable(resources,
                    sourceBitmap);
        }

        if (index == 0) {
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                layers[1] = new BitmapDrawable(resources,
                        sourceBitmap);
            }
        } else {
            Bitmap overlay = BitmapFactory.decodeFile(
                    FilterResources
                            .getArtFilterPath(context.getApplicationContext())
                            + File.separator + presetFiles[index]);
            layers[1] = new BitmapDrawable(resources, overlay);
        }

        // The same 90 of 255 alpha as the previews, applied only to the top layer.
        layers[1].setAlpha(90);

        // Stored in the field as well as returned, so the latest drawable stays referenced until
        // release.
        overlayDrawable = new LayerDrawable(layers);
        return overlayDrawable;
    }

    public final void clearSelection() {
        // Skips the full refresh when nothing is selected.
        if (selectedIndex == -1) {
            return;
        }
        selectedIndex = -1;
        notifyDataSetChanged();
    }

    @Override
    public final void release() {
        // After this, getItemCount returns 0 and binds set nothing because filterNames and
        // presetFiles are null.
        presetFiles = null;
        if (filterNames != null) {
            filterNames = null;
        }
        // 缩略图源图由调用方共用和回收
        sourceBitmap = null;
        overlayDrawable = null;
        context = null;
        resources = null;
        callback = null;
        maskView = null;
        maskLayout = null;
    }
}
