/*
 * Prime button of the unlock dialog: it asks for the prime view through a show_prime_view local
 * broadcast, records the popup_filter_click_prime event, and then dismisses the adapter's dialog.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class UnlockPrimeClickListener implements View.OnClickListener {
    final FilterShopAdapter adapter;
    final Context context;

    UnlockPrimeClickListener(FilterShopAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public final void onClick(final View view) {
        // LocalBroadcastManager delivers only to receivers registered within this app process.
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("show_prime_view"));
        MobclickAgent.onEvent(this.context, "popup_filter_click_prime");
        this.adapter.dialog.dismiss();
    }
}
