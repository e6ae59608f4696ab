/*
 * Opens the premium view on click by broadcasting show_prime_view, then records the entrance as
 * "previewpage" through MobclickAgent. The click is debounced against the activity's shared
 * lastClickTime.
 */
package com.image.singleselector;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.base.common.util.PackageChecker;
import com.umeng.analytics.MobclickAgent;

final class GalleryPrimeListener implements View.OnClickListener {
    final ImageProductionActivity activity;

    GalleryPrimeListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (System.currentTimeMillis() - this.activity.lastClickTime > 500L) {
            // Whatever isPrime returns, the same show_prime_view broadcast is sent.
            if (PackageChecker.isPrime(this.activity.getPackageName())) {
                LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent("show_prime_view"));
            } else {
                LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent("show_prime_view"));
            }
            MobclickAgent.onEvent(this.activity, "prime_entrance_para", "previewpage");
            this.activity.lastClickTime = System.currentTimeMillis();
        }
    }
}
