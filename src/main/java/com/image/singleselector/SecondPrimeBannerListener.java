/*
 * Click handler for the second prime banner. It broadcasts show_prime_view locally and logs
 * banner_preview_click_prime, the same event the first banner sends. No debounce is applied and
 * lastClickTime is untouched.
 */
package com.image.singleselector;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.base.common.util.PackageChecker;
import com.umeng.analytics.MobclickAgent;

final class SecondPrimeBannerListener implements View.OnClickListener {
	final ShowProductionImageActivity activity;
	
	SecondPrimeBannerListener(final ShowProductionImageActivity activity) {
		this.activity = activity;
	}
	
	// 进入会员的按钮
	@Override
	public final void onClick(View v) {
		if (PackageChecker.isPrime(this.activity.getPackageName())) {
			LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent("show_prime_view"));
		} else {
			LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent("show_prime_view"));
		}
		
		// Sent after the broadcast on every click.
		MobclickAgent.onEvent(this.activity, "banner_preview_click_prime");
	}
}
