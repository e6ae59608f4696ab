/*
 * Backs a RecyclerView of halo mask previews. The constructor lists the downloaded mask files,
 * sorts them and puts an empty entry at index 0 for the original. Each bind builds a preview by
 * painting the decoded mask over a copy of the source at alpha 90; it is rebuilt every time with
 * no cache. A tap marks the item selected and builds a two-layer LayerDrawable of the source plus
 * the mask, or the source twice at position 0. It passes that drawable, the index and the label to
 * the FilterEffectApplier. release() only drops references, since no bitmaps are cached here.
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
 * 模板（遮罩）滤镜适配器
 */
public final class MaskFilterAdapter extends RecyclerView.Adapter implements Releasable {

    // 资源
    Context context;
    /**
     * -1 means nothing is selected; the matching item shows its maskView.
     */
    public int selectedPosition = -1;
    public ImageView overlayImage;
    public FrameLayout overlayLayout;
    Resources resources;
    FilterEffectApplier listener;
    /**
     * The LayerDrawable built by the last tap, kept until release().
     */
    LayerDrawable layerDrawable;

    /**
     * 源图像
     */
    Bitmap sourceBitmap;
    /**
     * Used as inSampleSize when masks are decoded for previews.
     */
    private int sampleSize;

    /**
     * 滤镜的名称
     */
    String[] labels = {"Original", "H1", "H2", "H3", "H4", "H5", "H6", "H7", "H8", "H9", "H10", "H11", "H12"};

    /**
     * mask文件名
     */
    String[] maskFiles;

    public MaskFilterAdapter(Context context, Bitmap sourceBitmap, FilterEffectApplier listener) {
        this.context = context;
        this.resources = context.getResources();
        this.listener = listener;
        this.sourceBitmap = sourceBitmap;

        String maskDir = FilterResources.getHaloFilterPath(context.getApplicationContext());
        if (FilterResources.isHaloFilterDownloaded(context)) {
            File dir = new File(maskDir);
            String[] files = dir.list();
            if (files != null && files.length > 0) {
                // dir.list() has no guaranteed order, so sorting keeps each position mapped to the
                // same file.
                Arrays.sort(files);
                maskFiles = new String[files.length + 1];
                // Shifting by one lines files up with positions: files ["a.png","b.png"] give
                // maskFiles ["", "a.png", "b.png"], and position 2 decodes b.png.
                System.arraycopy(files, 0, maskFiles, 1, files.length);
                maskFiles[0] = ""; // default mask file
            }
        }

        DisplayMetrics metrics = resources.getDisplayMetrics();
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46.0F, metrics);
        // 60 dp in pixels; at density 3.0 this is 180.
        int itemWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60.0F, metrics);
        float sampleSizef = (float) itemWidth * 1.0F / 800.0F;
        // Truncation: 180 / 800 = 0.225 becomes 0, and BitmapFactory treats inSampleSize values
        // below 1 as 1, so masks decode at full size unless an item is at least 800 px wide.
        sampleSize = (int) sampleSizef;
    }

    /**
     * 获取模板滤镜条目数量
     *
     * @return 模板滤镜的个数
     */
    @Override
    public final int getItemCount() {
        // Returns 0 after release() nulls labels.
        return labels != null ? labels.length : 0;
    }

    /**
     * 清除选中
     */
    public final void clearSelection() {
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
        // No bitmap is owned here, so release only drops references; a later bind sees null labels
        // and maskFiles and sets nothing.
        maskFiles = null;
        if (labels != null) labels = null;

        // 缩略图源图由调用方共用和回收
        sourceBitmap = null;

        layerDrawable = null;

        context = null;
        resources = null;
        listener = null;
        overlayImage = null;
        overlayLayout = null;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = inflater.inflate(R.layout.item_filters_with_mask, viewGroup, false);
        return new MaskViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) { // 绑定点击事件
        final MaskViewHolder holder = (MaskViewHolder) viewHolder;

        // Re-evaluated on every bind, so the highlight follows selectedPosition after
        // notifyDataSetChanged.
        holder.maskView.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);

        if (labels != null && maskFiles != null) {
            if (position != 0) { // skip the default mask
                // Rebuilt on every bind; a null result from any failure clears the thumbnail
                // image.
                Bitmap mask = buildMaskBitmap(position); // rebuild mask
                holder.thumbnail.setImageBitmap(mask);
            } else {
                if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    holder.thumbnail.setImageBitmap(sourceBitmap);
                }
            }
            // Position 0 shows the source directly, and its label is "Original".
            holder.label.setText(labels[position]);

            // 点击事件
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Any exception in this block is swallowed, and a selection change made before
                    // it remains.
                    try {
                        selectedPosition = position;
                        notifyDataSetChanged();

                        overlayImage.setVisibility(View.VISIBLE);

                        if (overlayLayout != null)
                            overlayLayout.setVisibility(View.VISIBLE);

                        // 点击时构建蒙版位图
                        Drawable[] layers = new Drawable[2];

                        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                            // The bottom layer is the source whenever it is present and not
                            // recycled.
                            layers[0] = new BitmapDrawable(resources, sourceBitmap);
                        }

                        if (position == 0) {
                            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                                // Position 0 stacks the source on itself, so the original shows
                                // through the top layer.
                                layers[1] = new BitmapDrawable(resources, sourceBitmap);
                            }
                        } else {
                            String maskDir = FilterResources.getHaloFilterPath(context.getApplicationContext());
                            // Decoded at full size on each tap, unlike the sampled preview; the
                            // path is built from the same maskFiles entry as the preview.
                            String maskPath = maskDir + File.separator + maskFiles[position];
                            layers[1] = new BitmapDrawable(resources, BitmapFactory.decodeFile(maskPath));
                        }

                        // 90 out of 255 leaves the top layer mostly transparent over the source.
                        layers[1].setAlpha(90); // set alpha

                        layerDrawable = new LayerDrawable(layers);
                        // 点击事件监听器
                        if (listener != null && layerDrawable != null) {
                            listener.reset();
                            listener.applyLayerEffect(layerDrawable, position, labels[position]);
                        }
                    } catch (Exception ignore) {
                    }
                }
            }); // end set click listener
        } // end if
    }

    /**
     * 每个模板滤镜图标的封装
     */
    public final class MaskViewHolder extends RecyclerView.ViewHolder { // 模板滤镜图标的封装
        public FrameLayout container;
        public ImageView thumbnail;
        public TextView label;
        public ImageView maskView;

        public MaskViewHolder(View view) {
            super(view);
            this.container = view.findViewById(R.id.layout);
            this.thumbnail = view.findViewById(R.id.icon);
            this.label = view.findViewById(R.id.text);
            this.maskView = view.findViewById(R.id.mask);
        }
    }

    /**
     * build mask bitmap preview
     *
     * @param maskIndex must > 0
     * @return mask bitmap
     */
    private Bitmap buildMaskBitmap(int maskIndex) { // 制作模板滤镜的蒙版位图
        try {
            Bitmap bitmap = null; // create bitmap for mask, first is background
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                // A new bitmap with the source's full width and height; the filter flag is true.
                bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), null, true);
            }
            Canvas canvas = new Canvas(bitmap); // create canvas for draw mask

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            String maskDir = FilterResources.getHaloFilterPath(context.getApplicationContext());
            String maskPath = maskDir + File.separator + maskFiles[maskIndex];
            // Decoded again on each call with sampleSize; decodeFile returns null if the file is
            // missing or cannot be decoded, and then only the source is drawn.
            Bitmap mask = BitmapFactory.decodeFile(maskPath, options);

            Paint paint = new Paint();
            paint.setAlpha(90);

            Rect rect = new Rect();
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                rect.set(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                // The rect covers the source bounds, so the mask is stretched to the full preview
                // size.
                canvas.drawBitmap(sourceBitmap, 0, 0, null);
            }
            if (mask != null && !mask.isRecycled()) {
                // A null source rect draws the whole mask into rect at alpha 90, so a mask of any
                // size covers the preview.
                canvas.drawBitmap(mask, null, rect, paint);
            }
            return bitmap;
        } catch (Exception e) {
            // Any exception, including a bad index into maskFiles, gives a null preview.
            return null;
        }
    } // end build bitmap
}
