/*
 * On tap, sends a local "show_prime_view" broadcast and logs two analytics events: the prime
 * entrance tagged "editpage", and a top-bar prime click on the edit page.
 */
package com.brinelin.imageeditlibrary.editimage;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class PrimeClickListener implements View.OnClickListener {
    final EditImageActivity activity;

    PrimeClickListener(EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent("show_prime_view"));
        MobclickAgent.onEvent(this.activity, "prime_entrance_para", "editpage");
        MobclickAgent.onEvent(this.activity, "topbar_edit_click_prime");
    }
}
