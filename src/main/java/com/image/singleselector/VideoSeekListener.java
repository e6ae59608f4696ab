/*
 * Seeks the player when the user drags the seek bar, treating progress as a position in
 * milliseconds. After seeking it resumes playback, marks the activity as playing and not
 * completed, and shows the play icon.
 */
package com.image.singleselector;

import android.widget.SeekBar;

final class VideoSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	final VideoActivity activity;

	VideoSeekListener(VideoActivity activity) {
		super();
		this.activity = activity;
	}

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made in code are ignored, so updating the bar during playback does not feed back
        // into seeks.
        if(fromUser) {
            if(this.activity.player!=null) {
                this.activity.player.seekTo(progress);

                this.activity.player.setPlayWhenReady(true);
                this.activity.atStart = true;
                VideoActivity.clearCompleted(this.activity);

                if(this.activity.playButton!=null) {
                    this.activity.playButton.setImageResource(R.drawable.video_play);
                }
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
