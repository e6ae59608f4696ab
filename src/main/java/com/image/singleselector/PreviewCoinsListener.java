/*
 * Click handler that broadcasts show_coin_system_view locally for the coin view, after the shared
 * 500 ms debounce, then records the click time.
 */
package com.image.singleselector;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

final class PreviewCoinsListener implements View.OnClickListener {
	final ShowProductionImageActivity activity;
	
	PreviewCoinsListener(final ShowProductionImageActivity activity) {
		this.activity = activity;
	}
	
	// 点击获取积分
	@Override
	public final void onClick(View v) {
		// 判断点击间隔，防止连续点击
		long currentTimeMillis = System.currentTimeMillis();
		// Uses the lastClickTime that the activity's other listeners share.
		if (currentTimeMillis - this.activity.lastClickTime <= 500L) return;
		
		LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent("show_coin_system_view"));
		// Set only when the broadcast was sent.
		this.activity.lastClickTime = System.currentTimeMillis();
	}
}
