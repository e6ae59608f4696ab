/*
 * Pages through a list of media paths, binding each one to a zoomable image view loaded with
 * Glide. Paths containing ".mp4" show a video icon and turn zoom off; any touch on such an item,
 * and a single tap on any item, sends the local broadcast "dismiss_share_anima", while tapping the
 * video icon sends "play_video". The adapter does not play video itself; it only sends these
 * broadcasts.
 */
package com.image.singleselector.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.image.singleselector.R;
import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch;
import com.brinelin.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;

public final class PreviewAdapter extends RecyclerView.Adapter {
    /**
     * Replaced by the constructor's list; getItemCount reads it without a null check, so a
     * non-null list is required.
     */
    public ArrayList<String> paths = new ArrayList();
    Context context;
    /**
     * Overwritten on every bind, so it holds the most recently bound path rather than the one on
     * screen; the listeners use a per-bind copy instead.
     */
    String currentPath;

    public PreviewAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public final int getItemCount() {
        return this.paths.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new PreviewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PreviewHolder previewHolder = (PreviewHolder) holder;
        try {
            this.currentPath = this.paths.get(position);
            if (this.currentPath != null) {
                // Video is detected by ".mp4" anywhere in the path; zoom is disabled for it, since
                // only a still preview is shown.
                if (this.currentPath.contains(".mp4")) {
                    previewHolder.videoIcon.setVisibility(View.VISIBLE);
                    previewHolder.videoIcon.setBackgroundResource(R.drawable.video_icon);
                    previewHolder.imageView.setScaleEnabled(false);
                } else {
                    previewHolder.videoIcon.setVisibility(View.GONE);
                    // Resource 0 removes the icon background so a recycled holder does not keep
                    // the video icon.
                    previewHolder.videoIcon.setBackgroundResource(0);
                    previewHolder.imageView.setScaleEnabled(true);
                }
                try {
                    // thumbnail(0.1f) first shows a copy at 10 percent size while the full image
                    // loads.
                    Glide.with(context).load(this.currentPath).fitCenter().diskCacheStrategy(DiskCacheStrategy.RESULT).dontAnimate().thumbnail(0.1f).into(previewHolder.imageView);
                } catch (Exception ignore) {
                }
                // path of the item bound to this holder
                final String boundPath = this.currentPath;
                // For video items the touch is consumed by returning true, so the view's zoom and
                // pan handling never sees it; image items return false and keep their gestures.
                previewHolder.imageView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (boundPath.contains(".mp4")) {
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("dismiss_share_anima"));
                            return true;
                        }
                        return false;
                    }
                });
                // Set on every bind, so taps on image items also send the dismiss broadcast.
                previewHolder.imageView.setSingleTapListener(new ImageViewTouch.OnSingleTapListener() {
                    @Override
                    public void onSingleTapConfirmed() {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("dismiss_share_anima"));
                    }
                });
                // The broadcast carries no path, so receivers must know which page is current.
                previewHolder.videoIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("play_video"));
                    }
                });
            }
        } catch (Exception ignore) {
        }
    }

    public final class PreviewHolder extends RecyclerView.ViewHolder {
        public ImageViewTouch imageView;
        public ImageView videoIcon;

        public PreviewHolder(View view) {
            super(view);
            imageView = (ImageViewTouch) view.findViewById(R.id.imageView);
            // Images are fitted to the screen and centered when first displayed.
            imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            videoIcon = (ImageView) view.findViewById(R.id.video_icon);
        }
    }
}
