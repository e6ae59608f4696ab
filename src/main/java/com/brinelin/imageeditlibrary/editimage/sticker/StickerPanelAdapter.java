/*
 * RecyclerView adapter that lists sticker thumbnails for a StickerFragment. loadStickers fills the
 * paths list, either from a fixed set of bundled asset names or from the files in a directory, and
 * sets fromAssets to match. onBindViewHolder then uses that flag to load each thumbnail through
 * Glide as an asset URI or a plain path. Tapping a thumbnail highlights it, hands the decoded
 * sticker bitmap to the fragment's sticker view, and shows the activity's redo button.
 */
package com.brinelin.imageeditlibrary.editimage.sticker;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.fragment.StickerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StickerPanelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> paths = new ArrayList<>();
    int selectedPosition = -1;
    /**
     * Applies to the whole list at once; it is rewritten on every loadStickers call, so mixed
     * asset and file entries cannot coexist.
     */
    public boolean fromAssets;
    StickerFragment fragment;
    public StickerPanelAdapter(StickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_sticker_item, viewGroup, false);
        return new StickerViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        StickerViewHolder stickerHolder = (StickerViewHolder) holder;
        final String path = paths.get(position);

        // The else branch resets the background because recycled holders would otherwise keep
        // another row's highlight.
        if (selectedPosition == position) {
            holder.itemView.setBackgroundResource(R.drawable.shape_fliter_item_bg);
        } else {
            holder.itemView.setBackgroundResource(0);
        }

        if (fromAssets) {
            Glide.with(fragment).load(Uri.parse("file:///android_asset/" + path))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .placeholder(R.drawable.sticker_place_holder_icon).into(stickerHolder.image);
        } else {
            Glide.with(fragment).load(path)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .placeholder(R.drawable.sticker_place_holder_icon).into(stickerHolder.image);
        }

        if (null != stickerHolder.image) {
            stickerHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The selection and rebind happen before the fragment checks, so the row
                        // is highlighted even if the sticker cannot be added.
                        selectedPosition = position;
                        notifyDataSetChanged();
                        if(StickerPanelAdapter.this.fragment == null){
                            return;
                        }
                        StickerFragment fragment = StickerPanelAdapter.this.fragment;
                        if(fragment.stickerView != null){
                            // The same path shown in the thumbnail is passed to the fragment's
                            // loadStickerBitmap, so asset entries reach it in relative form.
                            fragment.stickerView.addBitImage(fragment.loadStickerBitmap(path));
                        }
                        if(fragment.activity.redoButton!=null){
                            fragment.activity.redoButton.setVisibility(View.VISIBLE);
                        }
                    }catch(Exception e){

                    }
                }
            });
        }
    }

    @Override
    public final int getItemCount() {
        return paths.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return 1;
    }

    public final class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public StickerViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.img);
        }
    }

    // type 0 loads the bundled asset stickers, any other type lists the files of the given directory
    public final void loadStickers(String path, int type) {
        // Old entries are dropped first, so each call replaces the list rather than appending to
        // it.
        paths.clear();
        if (type == 0) {
            fromAssets = true;
            // Twenty fixed file names are appended to the given folder; they are not checked
            // against the assets that actually exist.
            String[] assetPaths = {
                    path + "/A01.png", path + "/A02.png", path + "/A03.png", path + "/A04.png", path + "/A05.png",
                    path + "/A06.png", path + "/A07.png", path + "/A08.png", path + "/A09.png", path + "/A10.png",
                    path + "/B01.png", path + "/B02.png", path + "/B03.png", path + "/B04.png", path + "/B05.png",
                    path + "/C01.png", path + "/C02.png", path + "/C03.png", path + "/C04.png", path + "/C05.png"

            };
            Collections.addAll(paths, assetPaths);
        } else {
            fromAssets = false;
            try {
                File file = new File(path);
                if (file.exists() && file.isDirectory()) {
                    // File.listFiles gives no ordering guarantee, so the sticker order follows
                    // whatever the file system returns.
                    File[] stickerArray = file.listFiles();
                    if (stickerArray.length > 0) {
                        for (File sticker : stickerArray) {
                            paths.add(sticker.getAbsolutePath());
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        // The adapter is notified even when nothing was added, so an empty or missing directory
        // clears the displayed grid.
        notifyDataSetChanged();
    }

    /**
     * Only the highlight is cleared; the loaded paths and the fromAssets flag stay as they are.
     */
    public final void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }
}
