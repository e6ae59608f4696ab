/*
 * Shows a flat list of Image entries as two kinds of rows chosen by each entry's itemType: 0 gives
 * a time header, any other value an image or video tile. The images list is assigned from outside
 * (LoadImagesTask fills it with headers and items) and may be null until then. Tiles load
 * thumbnails with Glide, show a duration for paths containing ".mp4", and support a selection
 * mode: a long press turns it on and toggles the tile, after which plain taps toggle as well, with
 * the chosen items kept in selectedImages and the count reported to the long-click listener.
 * Outside selection mode a tap hands the adapter position to the item click listener. The header
 * at position 0 can also host a banner ad, gated by package checks, a random draw and preference
 * flags, with analytics events logged along the way.
 */
package com.image.singleselector.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.util.PackageChecker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.image.singleselector.R;
import com.image.singleselector.entry.Image;
import com.mix.ad.AdListener;
import com.mix.ad.AdManager;
import com.mix.ad.NativeAd;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

public final class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<Image> images;
    public Context context;
    /**
     * Membership is tested with contains and remove, so matching follows Image.equals.
     */
    public ArrayList<Image> selectedImages = new ArrayList();
    /**
     * Set true by any long press; this class never sets it back to false.
     */
    public boolean selectionMode;
    /**
     * Optional extra positions drawn as selected on bind, in addition to the entries in
     * selectedImages.
     */
    public ArrayList<Integer> selectedPositions;
    /**
     * Holds the last banner ad fetched for the header, possibly null.
     */
    public NativeAd adView;
    /**
     * LoadImagesTask reads this before deciding to show its progress dialog and sets it true again
     * once a load finishes.
     */
    public boolean ready = true;
    /**
     * Written by LoadImagesTask to time a load; the difference is logged as an analytics event.
     */
    long loadStartTime;
    long loadEndTime;
    OnItemClickListener itemClickListener;
    private Random random = new Random();
    private LayoutInflater inflater;
    private OnItemLongClickListener longClickListener;
    private SimpleDateFormat dateFormat;

    public GalleryAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // A millisecond duration is formatted as a date since the epoch in UTC, so the pattern
        // yields minutes and seconds with no local offset; for example 75000 ms gives "01:15".
        this.dateFormat = new SimpleDateFormat("mm:ss");
        this.dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public final int getItemViewType(int position) {
        // LoadImagesTask writes 0 for headers and 1 for tiles, and these values feed
        // onCreateViewHolder's viewType.
        return this.images.get(position).itemType;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // 0 = time header item
        if (viewType == 0) {
            // TimeHeaderHolder extends ImageHolder, so the header layout is also searched for the
            // tile view ids.
            return new TimeHeaderHolder(this.inflater.inflate(R.layout.time_header_view, parent, false));
        }
        return new ImageHolder(this.inflater.inflate(R.layout.production_adapter_images_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // No rows are bound while the list is null or empty.
        if (this.images != null && this.images.size() > 0) {
            final Image image = this.images.get(position);
            if (getItemViewType(position) == 0) {
                if (holder instanceof TimeHeaderHolder) {
                    // The ad block runs only when one of the package checks passes; the header
                    // text below is set either way.
                    if (PackageChecker.isVerifiedPackage(this.context.getPackageName()) || PackageChecker.isTrustedPackage(this.context.getPackageName())) {
                        if (position == 0) {
                            // The interval preference is stored as a string and defaults to "1";
                            // nextInt(n) == 0 succeeds about once in n binds, so "1" always passes
                            // and "3" passes about a third of the time.
                            int fbInterstitial = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("fb_show_interval_times", "1"));
                            // The ad is also skipped when either the is_remove_ad or the
                            // is_prime_month preference is true.
                            if (random.nextInt(fbInterstitial) == 0 && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
                                //广告是否成功
                                if (AdManager.getInstance(context.getApplicationContext()).isAdReady("banner")) {
                                    TimeHeaderHolder headerHolder = (TimeHeaderHolder) holder;
                                    // Old ad views are removed first so a rebind does not stack a
                                    // second banner inside the same layout.
                                    headerHolder.adLayout.removeAllViews();
                                    AdManager adManager = AdManager.getInstance(context.getApplicationContext());
                                    NativeAd ad = adManager.getAd("banner");
                                    if (ad != null) {
                                        // The ad's platform string picks the display call; any
                                        // other value adds nothing to the layout.
                                        switch (ad.platform) {
                                            case "fb":
                                                AdManager.showFbBanner(ad, context, headerHolder.adLayout, null);
                                                break;
                                            case "admob":
                                                adManager.showAdmobBanner(ad, context, headerHolder.adLayout, null);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    // Stored even when getAdapterPosition-free getAd returned
                                    // null, so adView reflects only the latest attempt.
                                    adView = ad;
                                    //日志
                                    MobclickAgent.onEvent(context, "ad_native_banner_show_para", "have");
                                    MobclickAgent.onEvent(context, "ad_show_para", "have");
                                    if (adView != null) {
                                        headerHolder.adFrame.setVisibility(View.VISIBLE);
                                        headerHolder.divider.setVisibility(View.VISIBLE);
                                        MobclickAgent.onEvent(context, "ad_native_banner_show");
                                        // If the display call added no child view, the frame and
                                        // divider are hidden again so no empty ad slot shows.
                                        if (headerHolder.adLayout.getChildCount() == 0) {
                                            headerHolder.adFrame.setVisibility(View.GONE);
                                            headerHolder.divider.setVisibility(View.GONE);
                                        }
                                        // Replaces any earlier listener on this ad so that clicks
                                        // on it log the banner click event.
                                        adView.setAdListener(new AdListener() {
                                            @Override
                                            public void onAdClicked(NativeAd ad) {
                                                super.onAdClicked(ad);
                                                MobclickAgent.onEvent(context, "ad_native_banner_click");
                                            }
                                        });
                                    } else {
                                        headerHolder.adFrame.setVisibility(View.GONE);
                                        headerHolder.divider.setVisibility(View.GONE);
                                    }
                                } else {
                                    TimeHeaderHolder headerHolder = (TimeHeaderHolder) holder;
                                    headerHolder.adFrame.setVisibility(View.GONE);
                                    headerHolder.divider.setVisibility(View.GONE);
                                    MobclickAgent.onEvent(context, "ad_native_banner_show_para", "no");
                                    MobclickAgent.onEvent(context, "ad_show_para", "no");
                                    // When no ad is ready the slot is hidden and a load is
                                    // requested, so a later bind of the header may find one.
                                    AdManager.getInstance(context.getApplicationContext()).loadAd(context, "banner");
                                    // Defaults to now, so the first miss ever reports 0 seconds.
                                    long requestTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("ad_request_native_banner_time", System.currentTimeMillis());
                                    //广告失败的时间计数
                                    MobclickAgent.onEvent(context, "ad_native_banner_showfail_request_time", (System.currentTimeMillis() - requestTime) / 1000 > 30 ? "31" : String.valueOf((System.currentTimeMillis() - requestTime) / 1000));
                                    // Records this miss as the new request time for the next
                                    // measurement.
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("ad_request_native_banner_time", System.currentTimeMillis()).apply();
                                }
                            } else {
                                // Hidden when the random draw fails or an ad-free flag is set;
                                // recycled headers would otherwise keep an old banner.
                                TimeHeaderHolder headerHolder = (TimeHeaderHolder) holder;
                                headerHolder.adFrame.setVisibility(View.GONE);
                                headerHolder.divider.setVisibility(View.GONE);
                            }
                        } else {
                            // Headers other than the first never show the ad slot.
                            TimeHeaderHolder headerHolder = (TimeHeaderHolder) holder;
                            headerHolder.adFrame.setVisibility(View.GONE);
                            headerHolder.divider.setVisibility(View.GONE);
                        }
                    }
                    TimeHeaderHolder headerHolder = (TimeHeaderHolder) holder;
                    headerHolder.headerText.setTypeface(Typeface.createFromAsset(this.context.getAssets(),
                            "fonts/Roboto-Regular.ttf"));
                    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                    String timeLabel = image.timeLabel;
                    if (timeLabel != null) {
                        String timeText;
                        // Labels come from LoadImagesTask in "MMM dd yyyy" form, so the split
                        // gives month, day and year; when the year matches the current one, only
                        // the month and day are shown, otherwise the whole label with its year.
                        String[] splitText = timeLabel.split(" ");
                        if (splitText[2].equals(currentYear + "")) {
                            timeText = capitalizeFirst(splitText[0]) + " " + splitText[1];
                        } else {
                            timeText = capitalizeFirst(timeLabel);
                        }
                        headerHolder.headerText.setText(timeText);
                    }
                }
            } else if (holder instanceof ImageHolder) {
                bindImageItem(image, holder, position);
            }
        }
    }

    /**
     * Uppercases only an ASCII a to z first character by subtracting 32, so 'm' (109) becomes 'M'
     * (77); other first characters are left unchanged.
     */
    private static String capitalizeFirst(String monthName) {
        // Capitalize first letter
        char[] charArray = monthName.toCharArray();
        if ('a' <= charArray[0] && charArray[0] <= 'z') {
            charArray[0] = (char) (charArray[0] - 32);
        }
        return new String(charArray);
    }

    private void bindImageItem(final Image image, RecyclerView.ViewHolder holder, int position) {
        String path = image.path;
        final ImageHolder imageHolder = (ImageHolder) holder;
        if (imageHolder.thumbnail != null && path != null) {
            // Decodes a bitmap resized to 200 by 200 and center-cropped; RESULT caches the
            // transformed thumbnail on disk, and the placeholder shows until it loads.
            Glide.with(context).load(path).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.drawable.placeholder_image).override(200, 200)
                    .centerCrop().dontAnimate().into(imageHolder.thumbnail);
        }
        // Selection marks are cleared first and then re-applied further down, because a recycled
        // holder may still show marks from another item.
        if (imageHolder.selectIcon != null) {
            imageHolder.selectIcon.setVisibility(View.GONE);
        }
        if (imageHolder.maskView != null) {
            imageHolder.maskView.setVisibility(View.GONE);
        }
        // A path is treated as video when ".mp4" appears anywhere in it.
        if (path != null && path.contains(".mp4")) {
            long duration = image.duration;
            if (imageHolder.videoBackground != null) {
                imageHolder.videoBackground.setVisibility(View.VISIBLE);
            }
            if (imageHolder.durationText != null) {
                // An hour prefix is added only from 3600000 ms up: 3725000 ms gives "1:" plus
                // "02:05", that is "1:02:05", while 75000 ms gives just "01:15".
                imageHolder.durationText.setText((duration >= 3600000 ? duration / 3600000 + ":" : "") + this.dateFormat.format(new Date(duration)));
            }
            if (imageHolder.videoIcon != null) {
                imageHolder.videoIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (imageHolder.videoBackground != null) {
                imageHolder.videoBackground.setVisibility(View.GONE);
            }
            if (imageHolder.durationText != null) {
                imageHolder.durationText.setText("");
            }
            if (imageHolder.videoIcon != null) {
                imageHolder.videoIcon.setVisibility(View.GONE);
            }
        }
        if (imageHolder.itemView != null) {
            // Listeners are set on every bind so they capture the image bound this time rather
            // than one from a recycled holder.
            imageHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // In selection mode a tap toggles membership, reports the new count and
                    // updates the marks; otherwise the current adapter position goes to the click
                    // listener.
                    if (selectionMode) {
                        if (selectedImages.contains(image)) {
                            selectedImages.remove(image);
                            if (longClickListener != null) {
                                longClickListener.onSelectionCountChanged(selectedImages.size());
                            }
                            setSelected(imageHolder, false);
                        } else {
                            selectedImages.add(image);
                            if (longClickListener != null) {
                                longClickListener.onSelectionCountChanged(selectedImages.size());
                            }
                            setSelected(imageHolder, true);
                        }
                    } else if (itemClickListener != null) {
                        itemClickListener.onItemClick(holder.getAdapterPosition());
                    }
                }
            });
            imageHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View view) {
                    // A long press always enables selection mode and toggles the item the same way
                    // as a tap in that mode.
                    selectionMode = true;
                    if (selectedImages.contains(image)) {
                        selectedImages.remove(image);
                        if (longClickListener != null) {
                            longClickListener.onSelectionCountChanged(selectedImages.size());
                        }
                        setSelected(imageHolder, false);
                    } else {
                        selectedImages.add(image);
                        if (longClickListener != null) {
                            longClickListener.onSelectionCountChanged(selectedImages.size());
                        }
                        setSelected(imageHolder, true);
                    }
                    // Returning true consumes the long press so no click is delivered after it.
                    return true;
                }
            });
        }
        if (this.selectedImages.contains(image)) {
            setSelected(imageHolder, true);
        }
        // Positions are compared with the bind position; a match only adds the mark and never
        // removes one.
        if (this.selectedPositions != null) {
            int size = this.selectedPositions.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    if (position == this.selectedPositions.get(i)) {
                        setSelected(imageHolder, true);
                    }
                }
            }
        }
    }

    /**
     * Shows or hides the check icon and the mask together, so both always agree.
     */
    static void setSelected(ImageHolder holder, boolean selected) {
        if (selected) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.maskView.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
            holder.maskView.setVisibility(View.GONE);
        }
    }

    @Override
    public final int getItemCount() {
        if (this.images == null) {
            return 0;
        }
        return this.images.size();
    }

    /**
     * Only empties the list; tiles keep their marks until rebound, so callers must refresh the
     * adapter, and selectionMode stays as it is.
     */
    public final void clearSelection() {
        if (this.selectedImages != null && this.selectedImages.size() > 0) {
            this.selectedImages.clear();
        }
    }

    public final void setOnItemClickListener(OnItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public final void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Fired after each toggle with the size of selectedImages.
     */
    public interface OnItemLongClickListener {
        void onSelectionCountChanged(int count);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Header rows also carry the ad slot views used only at position 0.
     */
    static final class TimeHeaderHolder extends ImageHolder {
        TextView headerText;
        FrameLayout adFrame;
        LinearLayout adLayout;
        View divider;

        public TimeHeaderHolder(View view) {
            super(view);
            this.headerText = (TextView) view.findViewById(R.id.tv_time_header);
            this.adFrame = (FrameLayout) view.findViewById(R.id.frame_ad_layout);
            this.adLayout = (LinearLayout) view.findViewById(R.id.ad_layout);
            this.divider = view.findViewById(R.id.divider);
        }
    }

    /**
     * Any of these fields may be missing in a layout, which is why bindImageItem null-checks them
     * before use.
     */
    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView selectIcon;
        View maskView;
        TextView durationText;
        ImageView videoIcon;
        View videoBackground;

        public ImageHolder(View view) {
            super(view);
            this.videoBackground = view.findViewById(R.id.video_bg);
            this.thumbnail = (ImageView) view.findViewById(R.id.iv_image);
            this.selectIcon = (ImageView) view.findViewById(R.id.select_icon);
            this.maskView = view.findViewById(R.id.mask_view);
            this.durationText = (TextView) view.findViewById(R.id.video_duration);
            this.videoIcon = (ImageView) view.findViewById(R.id.video_icon);
        }
    }
}
