/*
 * Opens the coin view on click by sending a local show_coin_system_view broadcast for another
 * component to handle. The click is debounced against the activity's shared lastClickTime.
 */
package com.image.singleselector;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

final class GalleryCoinsListener implements View.OnClickListener {
    final ImageProductionActivity activity;

    GalleryCoinsListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Accepted only when more than 500 ms have passed since the last accepted click on any of
        // the activity's listeners.
        if (System.currentTimeMillis() - this.activity.lastClickTime > 500L) {
            LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent("show_coin_system_view"));
            this.activity.lastClickTime = System.currentTimeMillis();
        }
    }
}
