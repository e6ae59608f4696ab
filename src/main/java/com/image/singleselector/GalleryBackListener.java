/*
 * Handles the back control on the production screen, taking one of three paths. From the first
 * pager page it switches to the album page. Otherwise it may show an interstitial ad and then
 * either broadcasts start_main_activity, when the "notification" preference is true, or broadcasts
 * finish_production_activity and closes the activity. The ad step is gated by package variant, a
 * random 1-in-N draw, and two no-ad preferences. It tries three ad slots in a fixed order and
 * records analytics events through MobclickAgent. The click is debounced against the activity's
 * shared lastClickTime.
 */
package com.image.singleselector;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.base.common.util.AdDisplayHelper;
import com.base.common.util.PackageChecker;
import com.mix.ad.AdManager;
import com.umeng.analytics.MobclickAgent;

final class GalleryBackListener implements View.OnClickListener {
    final ImageProductionActivity activity;

    GalleryBackListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Same 500 ms debounce as the other listeners. lastClickTime is only refreshed when a
        // click is accepted.
        if (System.currentTimeMillis() - this.activity.lastClickTime > 500L) {
            // onFirstPage marks that the pager is showing page 0. Back from there moves to page 1
            // instead of leaving the screen.
            if (this.activity.onFirstPage) {
                this.activity.albumList.setVisibility(0);
                // The album list is made visible but fully transparent. GalleryPageChangeListener
                // raises its alpha back to 1 about 150 ms after a page other than 0 is selected.
                this.activity.albumList.setAlpha(0.0F);
                this.activity.viewPager.setCurrentItem(1);
                this.activity.onFirstPage = false;
                // Scrolling is re-enabled here. GalleryPageChangeListener disables it again
                // whenever the pager goes idle while onFirstPage is true.
                this.activity.viewPager.setIsCanScroll(true);
                this.activity.titleText.setText(this.activity.getResources().getString(R.string.albums));
                // Consumed by GalleryPageChangeListener: when page 0 is next selected and at least
                // two albums exist, it loads the album at index 1 and clears this flag.
                this.activity.pendingFirstAlbum = true;
            } else if (PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("notification", false)) {
                // The ad step runs only when any one of the four package checks on this app's
                // package name passes. For any other package the click goes straight to the
                // broadcast.
                if ((PackageChecker.isBasic(this.activity.getPackageName())) || (PackageChecker.isPro(this.activity.getPackageName())) || (PackageChecker.isPlus(this.activity.getPackageName())) || (PackageChecker.isFull(this.activity.getPackageName()))) {
                    // fb_show_interval_times is stored as a string and parsed to N, defaulting to
                    // "1". N must be a positive integer: a non-numeric value makes Integer.valueOf
                    // throw, and N ≤ 0 makes nextInt throw. Neither is caught here.
                    int i = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this.activity).getString("fb_show_interval_times", "1")).intValue();
                    // nextInt(N) returns 0 with probability 1/N. With the default N = 1 the ad
                    // step always runs; with N = 3 it runs on about one back click in three.
                    if (this.activity.random.nextInt(i) == 0) {
                        // Both the is_remove_ad and is_prime_month preferences must be false, both
                        // defaulting to false, for an ad to be attempted.
                        if ((!PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("is_remove_ad", false)) && (!PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("is_prime_month", false))) {
                            MobclickAgent.onEvent(this.activity, "main_click_album_back");
                            // Slots are checked in the order chaye3, then chaye, then chaye2, and
                            // only the first ready one is shown. Each shown case logs the same
                            // three "have" events.
                            if (AdManager.getInstance(this.activity.getApplicationContext()).isAdReady("chaye3")) {
                                AdDisplayHelper.showInterstitial(this.activity, "chaye3", "album_back");
                                MobclickAgent.onEvent(this.activity, "ad_album_back_show");
                                MobclickAgent.onEvent(this.activity, "ad_album_back_show_para", "have");
                                MobclickAgent.onEvent(this.activity, "ad_show_para", "have");
                            } else {
                                if (AdManager.getInstance(this.activity.getApplicationContext()).isAdReady("chaye")) {
                                    AdDisplayHelper.showInterstitial(this.activity, "chaye", "album_back");
                                    MobclickAgent.onEvent(this.activity, "ad_album_back_show");
                                    MobclickAgent.onEvent(this.activity, "ad_album_back_show_para", "have");
                                    MobclickAgent.onEvent(this.activity, "ad_show_para", "have");
                                } else {
                                    if (AdManager.getInstance(this.activity.getApplicationContext()).isAdReady("chaye2")) {
                                        AdDisplayHelper.showInterstitial(this.activity, "chaye2", "album_back");
                                        MobclickAgent.onEvent(this.activity, "ad_album_back_show");
                                        MobclickAgent.onEvent(this.activity, "ad_album_back_show_para", "have");
                                        MobclickAgent.onEvent(this.activity, "ad_show_para", "have");
                                    } else {
                                        // No slot was ready. The miss is logged as "no", and a
                                        // load is requested for all three slots so a later click
                                        // may find one ready.
                                        MobclickAgent.onEvent(this.activity, "ad_album_back_show_para", "no");
                                        MobclickAgent.onEvent(this.activity, "ad_show_para", "no");
                                        AdManager.getInstance(this.activity.getApplicationContext()).loadAd(this.activity, "chaye3");
                                        AdManager.getInstance(this.activity.getApplicationContext()).loadAd(this.activity, "chaye");
                                        AdManager.getInstance(this.activity.getApplicationContext()).loadAd(this.activity, "chaye2");
                                        // Time of the previous failed attempt. When the key is
                                        // absent it defaults to now, so the first failure reports
                                        // 0 seconds.
                                        long l = PreferenceManager.getDefaultSharedPreferences(this.activity).getLong("ad_request_album_back_time", System.currentTimeMillis());
                                        // Elapsed seconds since the previous failure, capped for
                                        // reporting: 12 s is sent as "12", and anything over 30 s,
                                        // such as 45 s, is sent as "31".
                                        MobclickAgent.onEvent(this.activity, "ad_album_back_showfail_request_time", (System.currentTimeMillis() - l) / 1000L > 30L ? "31" : String.valueOf((System.currentTimeMillis() - l) / 1000L));
                                        // Stores this failure's time so the next miss measures
                                        // from it.
                                        PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putLong("ad_request_album_back_time", System.currentTimeMillis()).apply();
                                    }
                                }
                            }
                        }
                    }
                }
                // Sent whether or not an ad was shown. This path leaves the activity open.
                LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent("start_main_activity"));
            } else {
                // Same ad gate, slot order, fallback loading and failure timing as the
                // notification branch above. Only what happens after the ad differs.
                if ((PackageChecker.isBasic(this.activity.getPackageName())) || (PackageChecker.isPro(this.activity.getPackageName())) || (PackageChecker.isPlus(this.activity.getPackageName())) || (PackageChecker.isFull(this.activity.getPackageName()))) {
                    int i = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this.activity).getString("fb_show_interval_times", "1")).intValue();
                    if (this.activity.random.nextInt(i) == 0) {
                        if ((!PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("is_remove_ad", false)) && (!PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("is_prime_month", false))) {
                            MobclickAgent.onEvent(this.activity, "main_click_album_back");
                            if (AdManager.getInstance(this.activity.getApplicationContext()).isAdReady("chaye3")) {
                                AdDisplayHelper.showInterstitial(this.activity, "chaye3", "album_back");
                                MobclickAgent.onEvent(this.activity, "ad_album_back_show");
                                MobclickAgent.onEvent(this.activity, "ad_album_back_show_para", "have");
                                MobclickAgent.onEvent(this.activity, "ad_show_para", "have");
                            } else {
                                if (AdManager.getInstance(this.activity.getApplicationContext()).isAdReady("chaye")) {
                                    AdDisplayHelper.showInterstitial(this.activity, "chaye", "album_back");
                                    MobclickAgent.onEvent(this.activity, "ad_album_back_show");
                                    MobclickAgent.onEvent(this.activity, "ad_album_back_show_para", "have");
                                    MobclickAgent.onEvent(this.activity, "ad_show_para", "have");
                                } else {
                                    if (AdManager.getInstance(this.activity.getApplicationContext()).isAdReady("chaye2")) {
                                        AdDisplayHelper.showInterstitial(this.activity, "chaye2", "album_back");
                                        MobclickAgent.onEvent(this.activity, "ad_album_back_show");
                                        MobclickAgent.onEvent(this.activity, "ad_album_back_show_para", "have");
                                        MobclickAgent.onEvent(this.activity, "ad_show_para", "have");
                                    } else {
                                        MobclickAgent.onEvent(this.activity, "ad_album_back_show_para", "no");
                                        MobclickAgent.onEvent(this.activity, "ad_show_para", "no");
                                        AdManager.getInstance(this.activity.getApplicationContext()).loadAd(this.activity, "chaye3");
                                        AdManager.getInstance(this.activity.getApplicationContext()).loadAd(this.activity, "chaye");
                                        AdManager.getInstance(this.activity.getApplicationContext()).loadAd(this.activity, "chaye2");
                                        long l = PreferenceManager.getDefaultSharedPreferences(this.activity).getLong("ad_request_album_back_time", System.currentTimeMillis());
                                        MobclickAgent.onEvent(this.activity, "ad_album_back_showfail_request_time", (System.currentTimeMillis() - l) / 1000L > 30L ? "31" : String.valueOf((System.currentTimeMillis() - l) / 1000L));
                                        PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putLong("ad_request_album_back_time", System.currentTimeMillis()).apply();
                                    }
                                }
                            }
                        }
                    }
                }
                // Broadcast before finish() so receivers registered elsewhere can close as well.
                // The activity then finishes with only an exit animation, since 0 means no enter
                // animation.
                LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent("finish_production_activity"));
                this.activity.finish();
                this.activity.overridePendingTransition(0, R.anim.activity_out);
                // Cleared on this exit path only; the other two paths leave from_homepage_edit as
                // it was.
                PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("from_homepage_edit", false).apply();
            }
            // Every accepted path, including the page switch, refreshes the shared debounce time.
            this.activity.lastClickTime = System.currentTimeMillis();
        }
    }
}
