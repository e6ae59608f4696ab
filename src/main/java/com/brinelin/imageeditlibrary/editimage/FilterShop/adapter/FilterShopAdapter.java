/*
 * Adapts the filter-shop data carried by a FilterShopConfig into RecyclerView rows, one
 * GroupViewHolder row per filter group. The constructor reads per-group unlock flags from default
 * SharedPreferences and marks matching FilterItem objects as downloaded. onBindViewHolder then
 * picks each row's badge, price icon and button state from those flags, the item's
 * downloading/downloaded fields, preference keys and PackageChecker results. It also wires the
 * apply button and the background click. unlockFilter, clearDownloads and disableDownloadAnimation
 * change that shared state and redraw the whole list, while showUnlockDialog builds a dialog whose
 * views are kept in adapter fields so the show/hide loading and dismiss methods can reach them
 * later.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.loading.RotateLoading;
import com.base.common.util.DebugLog;
import com.base.common.util.PackageChecker;
import com.base.common.util.RateDialogHelper;
import com.brinelin.editlibrary.RecyclingTransitionView;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterItem;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopConfig;
import com.brinelin.imageeditlibrary.editimage.FilterShop.json.JsonFilterGroupData;
import com.brinelin.imageeditlibrary.editimage.util.DensityUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public final class FilterShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The two view-type constants are static but not final; getItemViewType returns groupViewType
     * for every position, so only the group layout is inflated and bound.
     */
    private static int bannerViewType = 0;
    private static int groupViewType = 1;
    Context context; // 上下文
    // 字体
    private String fontPath = "fonts/Roboto-Regular.ttf";
    private ArrayList<FilterItem> filterItems; // 滤镜组的源数据 filterItems
    /**
     * Package-private, so other classes in this package can add to it. onViewAttachedToWindow
     * skips all work while it is empty, and unlockFilter and clearDownloads remove entries from
     * it.
     */
    ArrayList<FilterItem> downloadingItems; // 正在下载的 filterItems
    /**
     * Fixed from config at construction, so getItemCount never changes even if filterItems grows
     * or shrinks. It must not exceed imageResIds.length (11) or filterItems.size(), because both
     * arrays are indexed by position.
     */
    private final int itemCount; // 条目数
    private final int bannerCount;
    // 滤镜的 json 源数据
    private ArrayList<JsonFilterGroupData> filterData;
    private Typeface typeface; // 字体
    private int[] imageResIds = new int[]{ // 大图的资源 Id 数组
            R.drawable.filter_store_outside_r, R.drawable.filter_store_blackwhite,
            R.drawable.filter_store_life, R.drawable.filter_store_portrait_b,
            R.drawable.filter_store_portrait_beauty, R.drawable.filter_store_seaside_a,
            R.drawable.filter_store_foodie_a, R.drawable.filter_store_stillife_c,
            R.drawable.filter_store_architecture_m, R.drawable.filter_store_outside_v,
            R.drawable.filter_store_outside_season
    };
    /**
     * Parallel to imageResIds by index; a value of 1 means that group is unlocked. It is filled
     * from preferences in the constructor and set at runtime by unlockFilter.
     */
    private int[] unlockedFlags = new int[imageResIds.length]; // 解锁的标记为 unlockedFlags
    private FilterShopConfig config;
    /**
     * When false, rows whose item is still downloading are not switched to the spinning download
     * view, either on bind or on reattach.
     */
    public boolean downloadAnimationEnabled = true;
    public FilterClickListener listener;

    /**
     * These dialog views stay null until showUnlockDialog has run, which is why every method that
     * touches them checks for null first.
     */
    LinearLayout watchVideoLayout;
    LinearLayout primeLayout;
    LinearLayout loadingLayout;
    RotateLoading loadingView;
    ImageView closeView;
    ImageView logoView;

    Dialog dialog;

    /**
     * Keeps references to the config's own lists rather than copies. Changes made here to
     * FilterItem fields are therefore visible to anyone else holding the same config.
     */
    public FilterShopAdapter(Context context, FilterShopConfig config) {
        this.context = context;
        // createFromAsset throws if the font asset cannot be loaded, so construction fails rather
        // than falling back to a default font.
        typeface = Typeface.createFromAsset(context.getAssets(), fontPath);

        this.config = config;
        filterData = config.filterDataList;
        filterItems = config.filterItems;
        bannerCount = config.bannerCount;
        itemCount = config.itemCount;
        downloadingItems = new ArrayList<>();
        // 读取旧数据，修改定义的 filterItems
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Each preference key maps to a fixed index, and the order must match imageResIds and the
        // order of filterItems. For example, a stored "seaside_a" of 1 marks index 5 as unlocked.
        // Keys that were never written read as 0, meaning locked.
        unlockedFlags[0] = sp.getInt("outside_r", 0);
        unlockedFlags[1] = sp.getInt("blackwhite", 0);
        unlockedFlags[2] = sp.getInt("life", 0);
        unlockedFlags[3] = sp.getInt("portrait_b", 0);
        unlockedFlags[4] = sp.getInt("portrait_m", 0);
        unlockedFlags[5] = sp.getInt("seaside_a", 0);
        unlockedFlags[6] = sp.getInt("foodie_a", 0);
        unlockedFlags[7] = sp.getInt("stilllife_c", 0);
        unlockedFlags[8] = sp.getInt("architecture_m", 0);
        unlockedFlags[9] = sp.getInt("outside_v", 0);
        unlockedFlags[10] = sp.getInt("season", 0);
        // Only indices below itemCount are applied. A flag of 1 sets downloaded = true, so
        // onBindViewHolder shows those rows in their apply state from the first draw.
        for (int i = 0; i < itemCount; i++) {
            if (unlockedFlags[i] == 1) {
                FilterItem item = filterItems.get(i);
                item.downloaded = true;
            }
        }
    }

    /**
     * Chooses the layout by the view type from getItemViewType; because that method always returns
     * groupViewType, the result is a GroupViewHolder here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == bannerViewType) { // 大图类型
            return new BannerViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_filter_shop_banner, viewGroup, false));
        } else { // 默认滤镜预览列表的类型
            return new GroupViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_filter_shop_group, viewGroup, false));
        }
    }

    /**
     * Binds a row in a fixed order: texts and images first, then the new badge, then the price
     * icon, then the unlock-flag state, and then the download state, whose choice can override the
     * one just made. Click listeners are attached last. The method relies on position being below
     * 11 for imageResIds and unlockedFlags.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // 1.0 如果是大图类型，直接返回
        if (getItemViewType(position) == bannerViewType) {
            return;
        }
        // 2 如果是默认滤镜预览列表类型
        if (getItemViewType(position) != groupViewType) {
            return;
        }
        // The cast is valid only because every row is a group row; the empty-list guard below
        // leaves a recycled holder showing whatever it displayed before.
        GroupViewHolder groupHolder = (GroupViewHolder) holder;
        if (filterItems == null || filterItems.size() == 0) {
            DebugLog.log();
            return;
        }
        final FilterItem item = filterItems.get(position);
        "绑定数据 position: ".concat(String.valueOf(position));
        DebugLog.log();

        // The position is stored as a tag on the download view so code holding only that view can
        // find its row.
        groupHolder.download.setTag(position);
        groupHolder.background.setImageResource(imageResIds[position]); // 背景大图
        groupHolder.groupClass.setText(item.groupClass); // 分类类型
        groupHolder.groupName.setText(item.name); // 滤镜名
        groupHolder.groupSize.setText("(" + item.size + ")"); // 大小

        // The first three rows get the new badge, except in packages that PackageChecker treats as
        // optional-prime. Positions 0, 1 and 2 show it; position 3 does not.
        if (position < 3 && !PackageChecker.isOptionalPrimePackage(context.getPackageName())) {
            groupHolder.newBadge.setVisibility(View.VISIBLE);
        } else {
            groupHolder.newBadge.setVisibility(View.GONE);
        }

        // The first matching branch decides the icon: a remove-ad or monthly-prime flag, then a
        // per-filter unlock key, then free or unlocked package kinds, then paid kinds. The
        // per-filter key is one-based, so position 0 checks "unlock_filter_1". If no branch
        // matches, the recycled holder keeps its previous icon.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false) || PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
            groupHolder.free.setImageResource(R.drawable.selector_filter_store_free);
        } else if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("unlock_filter_" + (position + 1), false)) {
            groupHolder.free.setImageResource(R.drawable.selector_filter_store_free);
        } else if (PackageChecker.isFreeFilterPackage(context.getPackageName()) || PackageChecker.isUnlockedFilterPackage(context.getPackageName()) ||
                (PackageChecker.isOptionalPrimePackage(context.getPackageName()) && !PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean("is_the_user_show_prime_view", false))) {
            // Optional-prime packages count as free until "is_the_user_show_prime_view" becomes
            // true. After that, the branch below treats them as prime instead.
            groupHolder.free.setImageResource(R.drawable.filter_store_free_to_use);
        } else if (PackageChecker.isPrimeFilterPackage(context.getPackageName()) || PackageChecker.isPaidFilterPackage(context.getPackageName()) ||
                PackageChecker.isLockedFilterPackage(context.getPackageName()) || (PackageChecker.isOptionalPrimePackage(context.getPackageName())) && PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("is_the_user_show_prime_view", false)) {
            groupHolder.free.setImageResource(R.drawable.selector_filter_store_prime);
        }

        // For an unlocked row every matching branch calls showLockedState, which hides the free
        // icon and shows the apply button. Only if no branch matches does the view keep its
        // earlier state.
        if (unlockedFlags[position] == 1) { // 已经解锁的
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false) || PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
                showLockedState(groupHolder);
            } else {
                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("unlock_filter_" + (position + 1), false)) {
                    showLockedState(groupHolder);
                } else if (PackageChecker.isFreeFilterPackage(context.getPackageName()) || PackageChecker.isUnlockedFilterPackage(context.getPackageName()) ||
                        (PackageChecker.isOptionalPrimePackage(context.getPackageName()) && !PreferenceManager.getDefaultSharedPreferences(context)
                                .getBoolean("is_the_user_show_prime_view", false))) {
                    showLockedState(groupHolder);
                } else if (PackageChecker.isPrimeFilterPackage(context.getPackageName()) || PackageChecker.isPaidFilterPackage(context.getPackageName()) ||
                        PackageChecker.isLockedFilterPackage(context.getPackageName()) || (PackageChecker.isOptionalPrimePackage(context.getPackageName())) && PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean("is_the_user_show_prime_view", false)) {
                    showLockedState(groupHolder);
                }
            }
        } else {
            showFreeState(groupHolder);
        }

        // This block runs after the unlock-flag block and usually replaces its result. A
        // downloading item shows the spinner only while animation is enabled. Otherwise a
        // downloaded item repeats the same branch checks as above, and any other item goes back to
        // the free state.
        if (item.downloading && downloadAnimationEnabled) { // 正在下载的资源
            "开启下载动画 position: ".concat(String.valueOf(position));
            DebugLog.log();
            showDownloadingState(groupHolder);
        } else if (item.downloaded) { // 已经下载完成的资源
            // 如果用户是 isRemoveAd | ProMonth，或者不是 (isFree | isNotLimit) 就去掉 download，显示 apply
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false) || PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
                showLockedState(groupHolder);
            } else {
                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("unlock_filter_" + (position + 1), false)) {
                    showLockedState(groupHolder);
                } else if (PackageChecker.isFreeFilterPackage(context.getPackageName()) || PackageChecker.isUnlockedFilterPackage(context.getPackageName()) ||
                        (PackageChecker.isOptionalPrimePackage(context.getPackageName()) && !PreferenceManager.getDefaultSharedPreferences(context)
                                .getBoolean("is_the_user_show_prime_view", false))) {
                    showLockedState(groupHolder);
                } else if (PackageChecker.isPrimeFilterPackage(context.getPackageName()) || PackageChecker.isPaidFilterPackage(context.getPackageName()) ||
                        PackageChecker.isLockedFilterPackage(context.getPackageName()) || (PackageChecker.isOptionalPrimePackage(context.getPackageName())) && PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean("is_the_user_show_prime_view", false)) {
                    showLockedState(groupHolder);
                }
            }
        } else {
            showFreeState(groupHolder);
        }

        // 点击应用滤镜
        groupHolder.apply.setOnClickListener(new View.OnClickListener() {
            // Each bind builds a new listener that captures the bind-time position and item. A row
            // that moves without being rebound will still report its old position.
            @Override
            public void onClick(View v) {
                // With "main_filter_more" set, the click sends no listener callback at all. It
                // sends a position-specific local broadcast, for example "click_filter_seaside"
                // for position 5, and then both finish broadcasts so the shop screens can close.
                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("main_filter_more", false)) {
                    switch (position) {
                        case 0:
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_retro"));
                            break;
                        case 1:
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_classic"));
                            break;
                        case 2:
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_festive"));
                            break;
                        case 3:
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_blonde"));
                            break;
                        case 4:
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_mellow"));
                            break;
                        case 5:
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_seaside"));
                            break;
                        case 6:
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_foodie"));
                            break;
                        case 7:
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_chromatic"));
                            break;
                        case 8:
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_minimumism"));
                            break;
                        case 9:
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_vibrant"));
                            break;
                        case 10:
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_season"));
                            break;
                        default:
                            break;
                    }
                    // 通知关闭滤镜商店页面
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_filtershop_activity"));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_filter_effect_shop_activity"));
                } else {
                    // This branch is taken when the package is not free or unlocked and is not an
                    // optional-prime package with the prime view still hidden. The click is then
                    // logged with the one-based position and forwarded to the listener straight
                    // away.
                    if (!PackageChecker.isFreeFilterPackage(context.getPackageName()) && !PackageChecker.isUnlockedFilterPackage(context.getPackageName()) &&
                            (!PackageChecker.isOptionalPrimePackage(context.getPackageName()) || PreferenceManager.getDefaultSharedPreferences(context)
                                    .getBoolean("is_the_user_show_prime_view", false))) {
                        MobclickAgent.onEvent(context, "main_click_livestore_apply_para", String.valueOf(position + 1));
                        if (listener != null) {
                            listener.onFilterIdSelected(item.filterId);
                        }
                    } else {
                        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false) || PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
                            MobclickAgent.onEvent(context, "main_click_livestore_apply_para", String.valueOf(position + 1));
                            if (listener != null) {
                                listener.onFilterIdSelected(item.filterId);
                            }
                        } else {
                            // The rate-dialog counter is static on RateDialogHelper, so clicks
                            // from every adapter instance add to one shared count. It is only
                            // checked when the preference is true, and an unset preference counts
                            // as true.
                            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_is_need_to_show_rate_dialog", true)) {
                                RateDialogHelper.clickCount++;
                                // Only the fifth counted click can open the rate dialog; clicks
                                // one to four and any click past five fall through to the normal
                                // apply path below.
                                if (RateDialogHelper.clickCount == 5) {
                                    long currentTime = System.currentTimeMillis();
                                    long lastShowRateDialogTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("show_prime_rate_dialog_time", 0);
                                    // The elapsed time is in whole seconds. With no stored time
                                    // the default is 0, so the interval is very large and the
                                    // dialog shows. If the dialog was shown 300 seconds ago, 300
                                    // is not above 600, so the count resets and the filter is
                                    // applied instead.
                                    long intervalTime = (currentTime - lastShowRateDialogTime) / 1000;
                                    if (intervalTime > 60 * 10) {
                                        RateDialogHelper.clickCount = 0;
                                        // When the dialog is shown, the filter is not applied on
                                        // this click. The show time is saved so the next fifth
                                        // click is compared against it.
                                        RateDialogHelper.showRateDialog(context);
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_other_show_mix_rate_dialog", true).apply();
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                                    } else {
                                        RateDialogHelper.clickCount = 0;
                                        MobclickAgent.onEvent(context, "main_click_livestore_apply_para", String.valueOf(position + 1));
                                        if (listener != null) {
                                            listener.onFilterIdSelected(item.filterId);
                                        }
                                    }
                                } else {
                                    MobclickAgent.onEvent(context, "main_click_livestore_apply_para", String.valueOf(position + 1));
                                    if (listener != null) {
                                        listener.onFilterIdSelected(item.filterId);
                                    }
                                }
                            } else {
                                MobclickAgent.onEvent(context, "main_click_livestore_apply_para", String.valueOf(position + 1));
                                if (listener != null) {
                                    listener.onFilterIdSelected(item.filterId);
                                }
                            }
                        }
                    }
                }
            }
        });

        // 点击背景大图
        groupHolder.background.setOnClickListener(new FilterGroupClickListener(this, item, position, groupHolder));

    }

    /**
     * Recycled rows can lose the running animation, so a row whose item is still downloading has
     * its spinner restarted when it reappears. Nothing happens while downloadingItems is empty.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (downloadingItems.size() == 0) {
            DebugLog.log();
            return;
        }
        // 返回给定 child 在适配器位置的值。
        int adapterPosition = holder.getAdapterPosition();

        "onViewAttachedToWindow() adapterPosition: ".concat(String.valueOf(adapterPosition));
        DebugLog.log();

        // A holder being removed or not yet laid out reports NO_POSITION, and using that as an
        // index into filterItems would throw.
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        final FilterItem item = filterItems.get(adapterPosition);
        if (item == null) {
            return;
        }
        // The cast assumes only group rows exist, which holds while getItemViewType returns
        // groupViewType.
        GroupViewHolder groupHolder = (GroupViewHolder) holder;
        if (groupHolder != null && item.downloading) {
            if (downloadAnimationEnabled) {
                DebugLog.log();
                showDownloadingState(groupHolder);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns the fixed config count rather than filterItems.size(), so the list must hold at
        // least this many entries.
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        return groupViewType;
    }

    /**
     * Shows only the free/price icon and stops any running spinner, so a recycled row that was
     * downloading does not keep animating.
     */
    private static void showFreeState(GroupViewHolder groupHolder) {
        groupHolder.free.setVisibility(View.VISIBLE);
        groupHolder.download.stopLoading();
        groupHolder.apply.setVisibility(View.GONE);
        groupHolder.download.setVisibility(View.GONE);
    }

    /**
     * Package-private so code outside this class in the package can switch a row to the
     * downloading look; it hides both the free icon and the apply button while the spinner runs.
     */
    static void showDownloadingState(GroupViewHolder groupHolder) {
        groupHolder.free.setVisibility(View.GONE);
        groupHolder.download.setVisibility(View.VISIBLE);
        groupHolder.download.startLoading();
        groupHolder.apply.setVisibility(View.GONE);
    }

    /**
     * Despite its name, this state shows the apply button and hides both the free icon and the
     * download view.
     */
    private static void showLockedState(GroupViewHolder groupHolder) {
        groupHolder.free.setVisibility(View.GONE);
        groupHolder.download.stopLoading();
        groupHolder.download.setVisibility(View.GONE);
        groupHolder.apply.setVisibility(View.VISIBLE);
    }

    /**
     * Stops at the first item whose filterId matches. That item is marked downloaded, its unlock
     * flag is set and it is removed from downloadingItems. The change lives only in the adapter's
     * fields. A null filterId throws, and an unknown id changes nothing but still redraws the
     * list.
     */
    public void unlockFilter(String filterId) {
        for (int i = 0; i < filterItems.size(); i++) {
            final FilterItem item = filterItems.get(i);
            if (item != null && filterId.equals(item.filterId)) {
                item.downloading = false; // 下载已经完成
                item.downloaded = true; // 更新本地滤镜
                unlockedFlags[i] = 1; // 某个滤镜组的滤镜已解锁
                downloadingItems.remove(item); // 移除正在下载中的 FilterItem
                break;
            }
        }
        notifyDataSetChanged(); // 刷新列表
    }

    /**
     * Makes every later bind and reattach skip the spinner; downloading items then fall through to
     * the downloaded or free checks.
     */
    public void disableDownloadAnimation() {
        downloadAnimationEnabled = false;
        notifyDataSetChanged(); // 刷新列表
    }

    /**
     * Clears every downloading mark without touching downloaded, so completed items keep their
     * apply state after the redraw.
     */
    public void clearDownloads() {
        downloadingItems.clear(); // 移除正在下载中的 FilterItem
        for (FilterItem item : filterItems) {
            item.downloading = false;
        }
        notifyDataSetChanged(); // 刷新列表
    }

    /**
     * Does nothing until showUnlockDialog has created a dialog; after that it dismisses the most
     * recently created one.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Swaps the watch-video option for the loading spinner in the current dialog.
     * hideDialogLoading reverses each step, and both are no-ops before any dialog exists.
     */
    public void showDialogLoading() {
        if (watchVideoLayout != null) {
            watchVideoLayout.setVisibility(View.GONE);
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.start();
        }
    }

    public void hideDialogLoading() {
        if (watchVideoLayout != null) {
            watchVideoLayout.setVisibility(View.VISIBLE);
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.stop();
        }
    }

    // 显示观看视频或开通会员的弹窗
    static void showUnlockDialog(FilterShopAdapter adapter, Context context, int position) {
        // Each call inflates a fresh dialog and overwrites the adapter's view and dialog fields.
        // From then on, the loading and dismiss methods act on this newest dialog only.
        View view = View.inflate(context, R.layout.dialog_filter_primevideo, null);
        adapter.closeView = (ImageView) view.findViewById(R.id.close);
        adapter.logoView = (ImageView) view.findViewById(R.id.logo);
        adapter.watchVideoLayout = (LinearLayout) view.findViewById(R.id.watch_video);
        adapter.primeLayout = (LinearLayout) view.findViewById(R.id.prime);
        adapter.loadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
        adapter.loadingView = (RotateLoading) view.findViewById(R.id.loading);
        adapter.dialog = new Dialog(context);
        adapter.dialog.setContentView(view);
        adapter.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // 隐藏标题分割线
        int identifier = context.getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = adapter.dialog.findViewById(identifier);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
        // Positions 0 to 7 each get their own logo, while positions 8 and above keep whatever logo
        // the layout defines.
        switch (position) {
            case 0:
                adapter.logoView.setImageResource(R.drawable.ic_filter_videoad_thum1);
                break;
            case 1:
                adapter.logoView.setImageResource(R.drawable.ic_filter_videoad_thum2);
                break;
            case 2:
                adapter.logoView.setImageResource(R.drawable.ic_filter_videoad_thum3);
                break;
            case 3:
                adapter.logoView.setImageResource(R.drawable.ic_filter_videoad_thum4);
                break;
            case 4:
                adapter.logoView.setImageResource(R.drawable.ic_filter_videoad_thum5);
                break;
            case 5:
                adapter.logoView.setImageResource(R.drawable.ic_filter_videoad_thum6);
                break;
            case 6:
                adapter.logoView.setImageResource(R.drawable.ic_filter_videoad_thum7);
                break;
            case 7:
                adapter.logoView.setImageResource(R.drawable.ic_filter_videoad_thum8);
                break;
            default:
                break;
        }
        // The close, watch-video, prime and dismiss handlers all receive the adapter, so they can
        // reach the same dialog fields.
        adapter.closeView.setOnClickListener(new UnlockDialogCloseListener(adapter));
        adapter.watchVideoLayout.setOnClickListener(new WatchVideoClickListener(adapter, position, context));
        adapter.primeLayout.setOnClickListener(new UnlockPrimeClickListener(adapter, context));
        adapter.dialog.setOnDismissListener(new UnlockDialogDismissListener(adapter));
        try {
            // The window attributes are applied only after show(), inside the same try. The width
            // becomes 306 dp converted to pixels and rounded, and outside touches and back presses
            // cannot cancel the dialog. Any exception from showing or sizing is caught and
            // dropped, leaving the dialog as far as it got.
            adapter.dialog.show();
            WindowManager.LayoutParams attributes = adapter.dialog.getWindow().getAttributes();
            attributes.width = Math.round(DensityUtil.dpToPx(context, 306.0F));
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER_VERTICAL;
            adapter.dialog.setCancelable(false);
            adapter.dialog.setCanceledOnTouchOutside(false);
            adapter.dialog.getWindow().setAttributes(attributes);
        } catch (Exception e) {
            // 显示失败时忽略
        }
    }

    /**
     * onFilterIdSelected is the callback this adapter calls from the apply button;
     * onFilterItemSelected is not called anywhere here.
     */
    public interface FilterClickListener { // 滤镜点击的接口回调
        void onFilterItemSelected(FilterItem item); // 滤镜点击的回调

        void onFilterIdSelected(String filterId); // 滤镜 Id 点击的回调
    }

    /**
     * An inner, non-static class, so each holder can use the adapter's typeface when it is
     * constructed.
     */
    final class GroupViewHolder extends RecyclerView.ViewHolder {
        public ImageView background; // 背景图
        public TextView groupClass; // 分类
        public TextView groupName; // 滤镜名
        public TextView groupSize; // 大小

        /**
         * Doubles as the download spinner through startLoading and stopLoading, and carries the
         * row position as its tag.
         */
        public RecyclingTransitionView download;
        public ImageView free; // 免费
        public ImageView apply; // apply

        public ImageView newBadge; // new

        public GroupViewHolder(View view) {
            super(view);
            background = (ImageView) view.findViewById(R.id.background);
            groupClass = (TextView) view.findViewById(R.id.tv_filter_group_class);
            groupName = (TextView) view.findViewById(R.id.tv_filter_group_name);
            groupSize = (TextView) view.findViewById(R.id.tv_filter_group_size);

            download = (RecyclingTransitionView) view.findViewById(R.id.download);
            free = (ImageView) view.findViewById(R.id.free);
            apply = (ImageView) view.findViewById(R.id.apply);

            newBadge = (ImageView) view.findViewById(R.id.filter_new);

            groupClass.setTypeface(typeface);
            groupName.setTypeface(typeface);
            groupSize.setTypeface(typeface);
        }
    }

    /**
     * Binds the banner layout's image and class text views, but onBindViewHolder returns before
     * filling any banner holder.
     */
    final class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView banner; // 滤镜大图
        TextView groupClass; // 分类

        public BannerViewHolder(View view) {
            super(view);
            banner = (ImageView) view.findViewById(R.id.banner);
            groupClass = (TextView) view.findViewById(R.id.group_class);
        }
    }

}
