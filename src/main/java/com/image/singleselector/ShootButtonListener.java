/*
 * Opens the activity's shoot dialog for the current media, passing a time in milliseconds: the
 * full duration once playback has completed, otherwise the current content position. Does nothing
 * while the player is null.
 */
package com.image.singleselector;

import android.view.View;

final class ShootButtonListener implements View.OnClickListener {
	
	final VideoActivity activity;

	ShootButtonListener(VideoActivity activity) {
		super();
		this.activity = activity;
	}

    @Override
    public final void onClick(View view) {
        if(this.activity.player!=null)  {
            if(this.activity.completed) {
                this.activity.showShootDialog(this.activity.mediaPath, this.activity.player.getDuration());
            }
            else {
                this.activity.showShootDialog(this.activity.mediaPath, this.activity.player.getContentPosition());
            }
        }
    }
}
