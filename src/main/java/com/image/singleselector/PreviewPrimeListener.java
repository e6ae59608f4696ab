/*
 * Click handler that, after the shared 500 ms debounce, broadcasts show_prime_view locally to show
 * the prime view. It then logs two analytics events, one naming gallery as the entrance and one
 * counting the top bar click, and records the click time.
 */
package com.image.singleselector;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.base.common.util.PackageChecker;
import com.umeng.analytics.MobclickAgent;

final class PreviewPrimeListener implements View.OnClickListener {
	final ShowProductionImageActivity activity;
	
	PreviewPrimeListener(final ShowProductionImageActivity activity) {
		this.activity = activity;
	}
	
	// 界面标题进入会员
	@Override
	public final void onClick(View v) {
		// 判断点击间隔，防止连续点击
		long currentTimeMillis = System.currentTimeMillis();
		// Clicks within 500 ms of the activity's last recorded click are ignored.
		if (currentTimeMillis - this.activity.lastClickTime <= 500L) return;
		
		if (PackageChecker.isPrime(this.activity.getPackageName())) {
			LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent("show_prime_view"));
		} else {
			LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent("show_prime_view"));
		}
		
		// Both events are sent on every handled click.
		MobclickAgent.onEvent(this.activity, "prime_entrance_para", "gallery");
		MobclickAgent.onEvent(this.activity, "topbar_preview_click_prime");
		this.activity.lastClickTime = System.currentTimeMillis();
	}
}
