package com.brinelin.imageeditlibrary.editimage.FilterShop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class DClosure5 implements View.OnClickListener {
    final FilterShopAdapter this$0;
    final Context val$context;

    DClosure5(FilterShopAdapter arg1, Context arg2) {
        this.this$0 = arg1;
        this.val$context = arg2;
    }

    @Override
    public final void onClick(final View view) {
        LocalBroadcastManager.getInstance(this.val$context).sendBroadcast(new Intent("show_prime_view"));
        MobclickAgent.onEvent(this.val$context, "popup_filter_click_prime");
        this.this$0.dialog.dismiss();
    }
}
