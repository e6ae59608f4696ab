/*
 * Changes playback speed to 1.5x and restarts from position zero with playWhenReady set. It marks
 * the activity as playing and not completed, then highlights the 1.5x label and whitens the other
 * five.
 */
package com.image.singleselector;

import android.view.View;

import com.google.android.exoplayer2.PlaybackParameters;

final class Speed15Listener implements View.OnClickListener {
	
	final VideoActivity activity;

	Speed15Listener(VideoActivity activity) {
		super();
		this.activity = activity;
	}

    @Override
    public final void onClick(View view) {
        if(this.activity.player!=null) {
            PlaybackParameters parameters = new PlaybackParameters(1.5f);
            this.activity.player.setPlaybackParameters(parameters);
            // The rewind means every speed change restarts the video rather than continuing from
            // the current position.
            this.activity.player.seekTo(0L);
            this.activity.player.setPlayWhenReady(true);
            this.activity.atStart = true;
            VideoActivity.clearCompleted(this.activity);
            this.activity.speed05Text.setTextColor(-1);
            this.activity.speed075Text.setTextColor(-1);
            this.activity.speed1Text.setTextColor(-1);
            this.activity.speed125Text.setTextColor(-1);
            this.activity.speed15Text.setTextColor(-1022111);
            this.activity.speed2Text.setTextColor(-1);
        }
    }
}
