/*
 * Click handler for the preview's back button, debounced through the activity's shared
 * lastClickTime. When the notification preference is set, it broadcasts finish_activity, finishes
 * with the exit animation, then broadcasts start_main_activity, and no ads are involved. Otherwise
 * it runs the ad gate and three-placement fallback under the preview_back keys. It then broadcasts
 * finish_activity and finishes with the exit animation.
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

final class PreviewBackListener implements View.OnClickListener {
	final ShowProductionImageActivity activity;
	
	PreviewBackListener(final ShowProductionImageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// 判断点击间隔，防止连续点击
		long currentTimeMillis = System.currentTimeMillis();
		// Within 500 ms of the last recorded click nothing happens: 300 ms after a click is
		// ignored, 600 ms is handled.
		if (currentTimeMillis - this.activity.lastClickTime <= 500L) {
			return;
		}
		
		if (PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("notification", false)) {
			LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent("finish_activity"));
			this.activity.finish();
			this.activity.overridePendingTransition(0, R.anim.activity_out);
			// This broadcast goes out after finish() has been requested on this activity.
			LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent("start_main_activity"));
		} else {
			// Ads are considered only for the four package variants checked here.
			if (PackageChecker.isBasic(this.activity.getPackageName()) || PackageChecker.isPro(this.activity.getPackageName()) || PackageChecker.isPlus(this.activity.getPackageName()) || PackageChecker.isFull(this.activity.getPackageName())) {
				// The preference must parse to a positive int; nextInt(n) is 0 with chance 1/n, so
				// "1" always passes the random check.
				int intervalTimes = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this.activity).getString("fb_show_interval_times", "1"));
				if (0 == this.activity.random.nextInt(intervalTimes) && !PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("is_prime_month", false)) {
					// The first ready placement in this order wins; the others are not shown.
					if (AdManager.getInstance(this.activity.getApplicationContext()).isAdReady("chaye3")) {
						AdDisplayHelper.showInterstitial(this.activity, "chaye3", "preview_back");
						MobclickAgent.onEvent(this.activity, "ad_preview_back_show");
						MobclickAgent.onEvent(this.activity, "ad_preview_back_show_para", "have");
						MobclickAgent.onEvent(this.activity, "ad_show_para", "have");
					} else if (AdManager.getInstance(this.activity.getApplicationContext()).isAdReady("chaye")) {
						AdDisplayHelper.showInterstitial(this.activity, "chaye", "preview_back");
						MobclickAgent.onEvent(this.activity, "ad_preview_back_show");
						MobclickAgent.onEvent(this.activity, "ad_preview_back_show_para", "have");
						MobclickAgent.onEvent(this.activity, "ad_show_para", "have");
					} else if (AdManager.getInstance(this.activity.getApplicationContext()).isAdReady("chaye2")) {
						AdDisplayHelper.showInterstitial(this.activity, "chaye2", "preview_back");
						MobclickAgent.onEvent(this.activity, "ad_preview_back_show");
						MobclickAgent.onEvent(this.activity, "ad_preview_back_show_para", "have");
						MobclickAgent.onEvent(this.activity, "ad_show_para", "have");
					} else {
						MobclickAgent.onEvent(this.activity, "ad_preview_back_show_para", "no");
						MobclickAgent.onEvent(this.activity, "ad_show_para", "no");
						// None ready, so all three are requested for later.
						AdManager.getInstance(this.activity.getApplicationContext()).loadAd(this.activity, "chaye3");
						AdManager.getInstance(this.activity.getApplicationContext()).loadAd(this.activity, "chaye");
						AdManager.getInstance(this.activity.getApplicationContext()).loadAd(this.activity, "chaye2");
						// Elapsed seconds since the last failure, 0 when nothing is stored. Values
						// above 30 are sent as "31": 50 s gives "31", 7 s gives "7".
						long requestTime = PreferenceManager.getDefaultSharedPreferences(this.activity).getLong("ad_request_preview_back_time", System.currentTimeMillis());
						long elapsedSeconds = (System.currentTimeMillis() - requestTime) / 1000L;
						MobclickAgent.onEvent(this.activity, "ad_preview_back_showfail_request_time", elapsedSeconds > 30L ? "31" : String.valueOf((System.currentTimeMillis() - requestTime) / 1000L));
						// Keeps this failure's time for the next measurement.
						PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putLong("ad_request_preview_back_time", System.currentTimeMillis()).apply();
					}
				}
			}
			// Closing happens whether or not an ad was started above.
			LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent("finish_activity"));
			this.activity.finish();
			this.activity.overridePendingTransition(0, R.anim.activity_out);
		}
		
		// Updated only after a click that was handled.
		this.activity.lastClickTime = System.currentTimeMillis();
	}
}
