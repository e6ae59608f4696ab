/*
 * Click handler for the album button at the bottom of the preview. After the shared 500 ms
 * debounce it logs the click. If the screen came from the gallery, it persists a reload flag,
 * broadcasts a reload when images changed or the item is a favorite, and finishes. Otherwise it
 * clears the flag, opens the current album and finishes. For the checked package variants without
 * an ad-free preference, it then may show the first ready of three interstitial placements. If
 * none is ready, it requests them and logs the time since the last failure.
 */
package com.image.singleselector;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.base.common.util.AdDisplayHelper;
import com.base.common.util.PackageChecker;
import com.image.singleselector.data.AlbumHolder;
import com.mix.ad.AdManager;
import com.umeng.analytics.MobclickAgent;

final class PreviewBottomAlbumListener implements View.OnClickListener {
	final ShowProductionImageActivity activity;
	
	PreviewBottomAlbumListener(final ShowProductionImageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// 判断点击间隔，防止连续点击
		long currentTimeMillis = System.currentTimeMillis();
		// The check uses the activity's lastClickTime, which the other preview listeners also set.
		// For example, 10,000 then 10,450 ms gives 450 <= 500, so the click is dropped.
		if (currentTimeMillis - this.activity.lastClickTime <= 500L) return;
		
		MobclickAgent.onEvent(this.activity, "gallery_click_album");
		
		// The preference records whether the preview came from the gallery screen.
		if (PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("is_select_image_from_gallery", false)) {
			PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("is_reload_image_from_sdcard", true).apply();
			// The gallery is told to reload only when something it shows may have changed.
			if (this.activity.imagesChanged || this.activity.isFavorite) {
				LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent("reload_image_from_sdcard"));
			}
			this.activity.finish();
			this.activity.overridePendingTransition(0, R.anim.activity_out);
		} else {
			PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("is_reload_image_from_sdcard", false).apply();
			// The album handed over is the activity's current album.
			AlbumHolder.openAlbum(this.activity, this.activity.currentAlbum);
			// The Full variant finishes without the enter animation; other variants play it.
			if (PackageChecker.isFull(this.activity.getPackageName())) {
				this.activity.finish();
			} else {
				this.activity.finish();
				this.activity.overridePendingTransition(R.anim.activity_in, 0);
			}
		}

		if (PackageChecker.isBasic(this.activity.getPackageName()) || PackageChecker.isPro(this.activity.getPackageName()) || PackageChecker.isPlus(this.activity.getPackageName()) || PackageChecker.isFull(this.activity.getPackageName())) {
			// The preference string must parse to a positive int. A 1-in-n random draw decides
			// whether an ad is tried, so the default "1" always tries.
			int intervalTimes = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this.activity).getString("fb_show_interval_times", "1"));
			if (0 == this.activity.random.nextInt(intervalTimes) && !PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("is_prime_month", false)) {
				MobclickAgent.onEvent(this.activity, "main_click_album");
				// Only the first ready placement in this order is shown.
				if (AdManager.getInstance(this.activity.getApplicationContext()).isAdReady("chaye3")) {
					AdDisplayHelper.showInterstitial(this.activity, "chaye3", "album");
					MobclickAgent.onEvent(this.activity, "ad_album_show");
					MobclickAgent.onEvent(this.activity, "ad_album_show_para", "have");
					MobclickAgent.onEvent(this.activity, "ad_show_para", "have");
				} else if (AdManager.getInstance(this.activity.getApplicationContext()).isAdReady("chaye")) {
					AdDisplayHelper.showInterstitial(this.activity, "chaye", "album");
					MobclickAgent.onEvent(this.activity, "ad_album_show");
					MobclickAgent.onEvent(this.activity, "ad_album_show_para", "have");
					MobclickAgent.onEvent(this.activity, "ad_show_para", "have");
				} else if (AdManager.getInstance(this.activity.getApplicationContext()).isAdReady("chaye2")) {
					AdDisplayHelper.showInterstitial(this.activity, "chaye2", "album");
					MobclickAgent.onEvent(this.activity, "ad_album_show");
					MobclickAgent.onEvent(this.activity, "ad_album_show_para", "have");
					MobclickAgent.onEvent(this.activity, "ad_show_para", "have");
				} else {
					MobclickAgent.onEvent(this.activity, "ad_album_show_para", "no");
					MobclickAgent.onEvent(this.activity, "ad_show_para", "no");
					// All three placements are requested again so a later click can find one
					// ready.
					AdManager.getInstance(this.activity.getApplicationContext()).loadAd(this.activity, "chaye3");
					AdManager.getInstance(this.activity.getApplicationContext()).loadAd(this.activity, "chaye");
					AdManager.getInstance(this.activity.getApplicationContext()).loadAd(this.activity, "chaye2");
					// With no stored time the default is now, so the elapsed value is 0. More than
					// 30 s is reported as "31": for 40 s it sends "31", for 9 s it sends "9".
					long requestTime = PreferenceManager.getDefaultSharedPreferences(this.activity).getLong("ad_request_album_time", System.currentTimeMillis());
					long elapsedSeconds = (System.currentTimeMillis() - requestTime) / 1000L;
					MobclickAgent.onEvent(this.activity, "ad_album_showfail_request_time", elapsedSeconds > 30L ? "31" : String.valueOf((System.currentTimeMillis() - requestTime) / 1000L));
					// Saves the time of this failure as the base for the next report.
					PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putLong("ad_request_album_time", System.currentTimeMillis()).apply();
				}
			}
		}

		// Only clicks that passed the debounce reach this point.
		this.activity.lastClickTime = System.currentTimeMillis();
	}
}
