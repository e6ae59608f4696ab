/*
 * Handles the save choice in the shoot dialog: it marks the activity as shared, sends a local
 * broadcast carrying the shot image path under a fixed action and extra key, and dismisses the
 * dialog.
 */
package com.image.singleselector;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

final class ShootSaveListener implements View.OnClickListener {
	
	final VideoActivity activity;
	
    final Dialog dialog;

    ShootSaveListener(VideoActivity activity, Dialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.activity.shared = true;
        Intent intent = new Intent();
        intent.setAction("refresh_video_shoot_image");
        intent.putExtra("video_shoot_image_path", this.activity.shootPath);
        // LocalBroadcastManager delivers only to receivers registered in this process, so
        // listeners must register for exactly this action string.
        LocalBroadcastManager.getInstance(this.activity).sendBroadcast(intent);
        this.dialog.dismiss();
    }
}
