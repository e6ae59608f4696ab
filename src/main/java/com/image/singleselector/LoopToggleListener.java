/*
 * Flips the activity's ended flag on each click and swaps the loop button icon to match, showing
 * the select icon while the flag is true and the plain loop icon otherwise.
 */
package com.image.singleselector;

import android.view.View;

final class LoopToggleListener implements View.OnClickListener {
	
	final VideoActivity activity;

	LoopToggleListener(VideoActivity activity) {
		super();
		this.activity = activity;
	}

    @Override
    public final void onClick(View view) {
        if(!this.activity.ended) {
            this.activity.ended = true;
            this.activity.loopButton.setImageResource(R.drawable.ic_video_loop_select);
        }
        else {
            this.activity.ended = false;
            this.activity.loopButton.setImageResource(R.drawable.ic_video_loop);
        }
    }
}
