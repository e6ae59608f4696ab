/*
 * Handles a tap on one filter-group row of the shop list. A downloaded group is applied through
 * the adapter's listener; under the main_filter_more preference it is instead announced by
 * broadcast, and both shop activities are closed. A group not yet downloaded is downloaded, sent
 * to the prime view, or met with an unlock or rating dialog. The choice depends on
 * PackageChecker's tests of the package name and on default SharedPreferences flags. The adapter's
 * context, listener and downloadingItems are reached through this$0, and
 * RateDialogHelper.clickCount is a static counter that other code can also change.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop.adapter;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.base.common.util.DebugLog;
import com.base.common.util.PackageChecker;
import com.base.common.util.RateDialogHelper;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterItem;
import com.umeng.analytics.MobclickAgent;

/**
 * Each instance is tied to one row: item, position and holder are fixed when the adapter builds it
 * and are never reassigned.
 */
final class FilterGroupClickListener implements View.OnClickListener {
    /**
     * Adapter whose context, listener and downloadingItems every branch reads or changes.
     */
    final FilterShopAdapter this$0;
    final FilterItem val$item;
    /**
     * Zero-based row index; the code adds 1 for the event value and the unlock key, so row 0 gives
     * "1" and "unlock_filter_1".
     */
    final int val$position;
    /**
     * Row views handed to showDownloadingState when a download starts from this tap.
     */
    final FilterShopAdapter.GroupViewHolder val$holder;

    FilterGroupClickListener(FilterShopAdapter arg1, final FilterItem val$item, final int val$position, FilterShopAdapter.GroupViewHolder val$holder) {
        this.this$0 = arg1;
        this.val$item = val$item;
        this.val$position = val$position;
        this.val$holder = val$holder;
    }

    @Override
    public final void onClick(final View view) {
        // Downloaded groups are never downloaded again: every path in this block applies the
        // filter, shows the rating dialog, or broadcasts and returns.
        if(this.val$item.downloaded) {
            // In this mode the tap is not applied through the listener; rows 0 to 10 each send
            // their own click_filter_* action, and any other row sends none.
            if(PreferenceManager.getDefaultSharedPreferences(this.this$0.context).getBoolean("main_filter_more", false)) {
                switch (this.val$position) {
                    case 0:
                        LocalBroadcastManager.getInstance(this.this$0.context).sendBroadcast(new Intent("click_filter_retro"));
                        break;
                    case 1:
                        LocalBroadcastManager.getInstance(this.this$0.context).sendBroadcast(new Intent("click_filter_classic"));
                        break;
                    case 2:
                        LocalBroadcastManager.getInstance(this.this$0.context).sendBroadcast(new Intent("click_filter_festive"));
                        break;
                    case 3:
                        LocalBroadcastManager.getInstance(this.this$0.context).sendBroadcast(new Intent("click_filter_blonde"));
                        break;
                    case 4:
                        LocalBroadcastManager.getInstance(this.this$0.context).sendBroadcast(new Intent("click_filter_mellow"));
                        break;
                    case 5:
                        LocalBroadcastManager.getInstance(this.this$0.context).sendBroadcast(new Intent("click_filter_seaside"));
                        break;
                    case 6:
                        LocalBroadcastManager.getInstance(this.this$0.context).sendBroadcast(new Intent("click_filter_foodie"));
                        break;
                    case 7:
                        LocalBroadcastManager.getInstance(this.this$0.context).sendBroadcast(new Intent("click_filter_chromatic"));
                        break;
                    case 8:
                        LocalBroadcastManager.getInstance(this.this$0.context).sendBroadcast(new Intent("click_filter_minimumism"));
                        break;
                    case 9:
                        LocalBroadcastManager.getInstance(this.this$0.context).sendBroadcast(new Intent("click_filter_vibrant"));
                        break;
                    case 10:
                        LocalBroadcastManager.getInstance(this.this$0.context).sendBroadcast(new Intent("click_filter_season"));
                        break;
                    default:
                        break;
                }

                // Both finish broadcasts go out even when no click action matched the row.
                LocalBroadcastManager.getInstance(this.this$0.context).sendBroadcast(new Intent("finish_filtershop_activity"));
                LocalBroadcastManager.getInstance(this.this$0.context).sendBroadcast(new Intent("finish_filter_effect_shop_activity"));
                return;
            }

            // True when the package is neither a free nor an unlocked filter package, and either
            // is not optional-prime or the user has already seen the prime view; such users get
            // the filter at once, with no rating prompt.
            if(!PackageChecker.isFreeFilterPackage(this.this$0.context.getPackageName()) && !PackageChecker.isUnlockedFilterPackage(this.this$0.context.getPackageName()) && (!PackageChecker.isOptionalPrimePackage(this.this$0.context.getPackageName()) || PreferenceManager.getDefaultSharedPreferences(this.this$0.context).getBoolean("is_the_user_show_prime_view", false))) {
                MobclickAgent.onEvent(this.this$0.context, "main_click_livestore_apply_para", String.valueOf(this.val$position + 1));
                // With no listener only the analytics event is recorded, and nothing is applied.
                if(this.this$0.listener != null) {
                    this.this$0.listener.onFilterIdSelected(this.val$item.filterId);
                }
            }
            else if(!PreferenceManager.getDefaultSharedPreferences(this.this$0.context).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(this.this$0.context).getBoolean("is_prime_month", false)) {
                // Only users without remove-ad or a monthly prime reach this; the preference
                // defaults to true, so the prompt stays possible until something stores false.
                if(PreferenceManager.getDefaultSharedPreferences(this.this$0.context).getBoolean("prime_is_need_to_show_rate_dialog", true)) {
                    // Pre-increment means the fifth counted tap reads 5: taps 1 to 4 apply the
                    // filter straight away, and the fifth one checks the time gap.
                    if(++RateDialogHelper.clickCount == 5) {
                        // Elapsed whole seconds since the last prompt, by integer division: 600999
                        // ms gives 600, which is not above 600, while 601000 ms gives 601 and
                        // shows the dialog. With no stored time the default 0 makes the gap always
                        // large enough.
                        if((System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(this.this$0.context).getLong("show_prime_rate_dialog_time", 0L)) / 1000L > 600L) {
                            // The counter is cleared before the dialog shows, so the next prompt
                            // needs five more taps; this tap does not apply the filter.
                            RateDialogHelper.clickCount = 0;
                            RateDialogHelper.showRateDialog(this.this$0.context);
                            PreferenceManager.getDefaultSharedPreferences(this.this$0.context).edit().putBoolean("prime_other_show_mix_rate_dialog", true).apply();
                            // This timestamp is what the 600-second gap is measured from on later
                            // taps, here and in the download path.
                            PreferenceManager.getDefaultSharedPreferences(this.this$0.context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                            return;
                        }

                        // Too soon for another prompt: the fifth tap is still used up, so the
                        // counter restarts and the filter is applied.
                        RateDialogHelper.clickCount = 0;
                        MobclickAgent.onEvent(this.this$0.context, "main_click_livestore_apply_para", String.valueOf(this.val$position + 1));
                        if(this.this$0.listener != null) {
                            this.this$0.listener.onFilterIdSelected(this.val$item.filterId);
                            return;
                        }
                    }
                    else {
                        MobclickAgent.onEvent(this.this$0.context, "main_click_livestore_apply_para", String.valueOf(this.val$position + 1));
                        if(this.this$0.listener != null) {
                            this.this$0.listener.onFilterIdSelected(this.val$item.filterId);
                            return;
                        }
                    }
                }
                else {
                    MobclickAgent.onEvent(this.this$0.context, "main_click_livestore_apply_para", String.valueOf(this.val$position + 1));
                    if(this.this$0.listener != null) {
                        this.this$0.listener.onFilterIdSelected(this.val$item.filterId);
                        return;
                    }
                }
            }
            else {
                MobclickAgent.onEvent(this.this$0.context, "main_click_livestore_apply_para", String.valueOf(this.val$position + 1));
                if(this.this$0.listener != null) {
                    this.this$0.listener.onFilterIdSelected(this.val$item.filterId);
                    return;
                }
            }

            return;
        }

        // Not downloaded. This block is for optional-prime packages that are not prime, paid or
        // locked filter packages, and whose user has not yet seen the prime view; only here do
        // per-row unlocks and rating prompts apply. Every other package goes to the else branch
        // below.
        if(!PackageChecker.isPrimeFilterPackage(this.this$0.context.getPackageName()) && !PackageChecker.isPaidFilterPackage(this.this$0.context.getPackageName()) && !PackageChecker.isLockedFilterPackage(this.this$0.context.getPackageName()) && PackageChecker.isOptionalPrimePackage(this.this$0.context.getPackageName()) && !PreferenceManager.getDefaultSharedPreferences(this.this$0.context).getBoolean("is_the_user_show_prime_view", false)) {
            // Users with remove-ad or a monthly prime skip the unlock check and download directly.
            if(!PreferenceManager.getDefaultSharedPreferences(this.this$0.context).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(this.this$0.context).getBoolean("is_prime_month", false)) {
                // Per-row unlock flag, defaulting to false; for example, row 2 reads
                // "unlock_filter_3".
                if(PreferenceManager.getDefaultSharedPreferences(this.this$0.context).getBoolean("unlock_filter_" + (this.val$position + 1), false)) {
                    // The downloading flag keeps a second tap from starting the same download
                    // again; only a debug message results.
                    if(this.val$item.downloading) {
                        // Debug message: the filter is already being downloaded
                        new StringBuilder().append(this.val$item.filterId).append(" 已经在下载了");
                        DebugLog.log();
                        return;
                    }

                    // Start order: the event is logged with "groupClass-name", the item is added
                    // to the adapter's downloadingItems, the row switches to its downloading look,
                    // and then the listener gets the item. The first three steps run even when the
                    // listener is null.
                    MobclickAgent.onEvent(this.this$0.context, "filter_store_download_para", this.val$item.groupClass + "-" + this.val$item.name);
                    this.this$0.downloadingItems.add(this.val$item);
                    FilterShopAdapter.showDownloadingState(this.val$holder);
                    if(this.this$0.listener != null) {
                        this.this$0.listener.onFilterItemSelected(this.val$item);
                        return;
                    }
                }
                else {
                    // Test builds show the unlock dialog, built from this row's position, instead
                    // of the rating path.
                    if(PackageChecker.isTestBuild(this.this$0.context.getPackageName())) {
                        FilterShopAdapter.showUnlockDialog(this.this$0, this.this$0.context, this.val$position);
                        return;
                    }

                    if(!PackageChecker.isFreeFilterPackage(this.this$0.context.getPackageName()) && !PackageChecker.isUnlockedFilterPackage(this.this$0.context.getPackageName()) && (!PackageChecker.isOptionalPrimePackage(this.this$0.context.getPackageName()) || PreferenceManager.getDefaultSharedPreferences(this.this$0.context).getBoolean("is_the_user_show_prime_view", false))) {
                        LocalBroadcastManager.getInstance(this.this$0.context).sendBroadcast(new Intent("show_prime_view"));
                        return;
                    }

                    if(!PreferenceManager.getDefaultSharedPreferences(this.this$0.context).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(this.this$0.context).getBoolean("is_prime_month", false)) {
                        if(PreferenceManager.getDefaultSharedPreferences(this.this$0.context).getBoolean("prime_is_need_to_show_rate_dialog", true)) {
                            // The first locked tap ever only shows the rating dialog and sets the
                            // flag; later taps go to the five-tap counter, and nothing is
                            // downloaded on this tap.
                            if(!PreferenceManager.getDefaultSharedPreferences(this.this$0.context).getBoolean("prime_first_show_mix_rate_dialog", false)) {
                                RateDialogHelper.showRateDialog(this.this$0.context);
                                PreferenceManager.getDefaultSharedPreferences(this.this$0.context).edit().putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                                PreferenceManager.getDefaultSharedPreferences(this.this$0.context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                                return;
                            }

                            // The same every-fifth-tap and 600-second rule as for downloaded rows,
                            // but a skipped prompt here starts the download.
                            if(++RateDialogHelper.clickCount == 5) {
                                if((System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(this.this$0.context).getLong("show_prime_rate_dialog_time", 0L)) / 1000L > 600L) {
                                    RateDialogHelper.clickCount = 0;
                                    RateDialogHelper.showRateDialog(this.this$0.context);
                                    PreferenceManager.getDefaultSharedPreferences(this.this$0.context).edit().putBoolean("prime_other_show_mix_rate_dialog", true).apply();
                                    PreferenceManager.getDefaultSharedPreferences(this.this$0.context).edit().putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                                    return;
                                }

                                RateDialogHelper.clickCount = 0;
                                // Already downloading: the tap ends quietly, without the debug
                                // message the other download paths log.
                                if(this.val$item.downloading) {
                                    return;
                                }

                                MobclickAgent.onEvent(this.this$0.context, "filter_store_download_para", this.val$item.groupClass + "-" + this.val$item.name);
                                this.this$0.downloadingItems.add(this.val$item);
                                FilterShopAdapter.showDownloadingState(this.val$holder);
                                if(this.this$0.listener != null) {
                                    this.this$0.listener.onFilterItemSelected(this.val$item);
                                    return;
                                }
                            }
                            else {
                                if(this.val$item.downloading) {
                                    return;
                                }

                                MobclickAgent.onEvent(this.this$0.context, "filter_store_download_para", this.val$item.groupClass + "-" + this.val$item.name);
                                this.this$0.downloadingItems.add(this.val$item);
                                FilterShopAdapter.showDownloadingState(this.val$holder);
                                if(this.this$0.listener != null) {
                                    this.this$0.listener.onFilterItemSelected(this.val$item);
                                    return;
                                }
                            }
                        }
                        else {
                            if(this.val$item.downloading) {
                                return;
                            }

                            MobclickAgent.onEvent(this.this$0.context, "filter_store_download_para", this.val$item.groupClass + "-" + this.val$item.name);
                            this.this$0.downloadingItems.add(this.val$item);
                            FilterShopAdapter.showDownloadingState(this.val$holder);
                            if(this.this$0.listener != null) {
                                this.this$0.listener.onFilterItemSelected(this.val$item);
                                return;
                            }
                        }
                    }
                    else {
                        if(this.val$item.downloading) {
                            return;
                        }

                        MobclickAgent.onEvent(this.this$0.context, "filter_store_download_para", this.val$item.groupClass + "-" + this.val$item.name);
                        this.this$0.downloadingItems.add(this.val$item);
                        FilterShopAdapter.showDownloadingState(this.val$holder);
                        if(this.this$0.listener != null) {
                            this.this$0.listener.onFilterItemSelected(this.val$item);
                            return;
                        }
                    }
                }
            }
            else {
                if(this.val$item.downloading) {
                    // Debug message: the filter is already being downloaded
                    new StringBuilder().append(this.val$item.filterId).append(" 已经在下载了");
                    DebugLog.log();
                    return;
                }

                MobclickAgent.onEvent(this.this$0.context, "filter_store_download_para", this.val$item.groupClass + "-" + this.val$item.name);
                this.this$0.downloadingItems.add(this.val$item);
                FilterShopAdapter.showDownloadingState(this.val$holder);
                if(this.this$0.listener != null) {
                    this.this$0.listener.onFilterItemSelected(this.val$item);
                    return;
                }
            }
        }
        else {
            // Outside the optional-prime case, users without remove-ad or a monthly prime are sent
            // to the prime view for any group not yet downloaded; other users download it.
            if(!PreferenceManager.getDefaultSharedPreferences(this.this$0.context).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(this.this$0.context).getBoolean("is_prime_month", false)) {
                LocalBroadcastManager.getInstance(this.this$0.context).sendBroadcast(new Intent("show_prime_view"));
                return;
            }

            if(this.val$item.downloading) {
                // Debug message: the filter is already being downloaded
                new StringBuilder().append(this.val$item.filterId).append(" 已经在下载了");
                DebugLog.log();
                return;
            }

            MobclickAgent.onEvent(this.this$0.context, "filter_store_download_para", this.val$item.groupClass + "-" + this.val$item.name);
            this.this$0.downloadingItems.add(this.val$item);
            FilterShopAdapter.showDownloadingState(this.val$holder);
            if(this.this$0.listener != null) {
                this.this$0.listener.onFilterItemSelected(this.val$item);
            }
        }
    }
}
