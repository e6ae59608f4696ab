/*
 * Turns a tap into a local broadcast with the action "show_coin_system_view" and does nothing
 * else, so a receiver elsewhere in the app reacts to it.
 */
package com.brinelin.imageeditlibrary.editimage;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

final class CoinClickListener implements View.OnClickListener {
    final EditImageActivity activity;

    CoinClickListener(EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent("show_coin_system_view"));
    }
}
