/*
 * Drives the play/pause button through three cases read from the activity's shared flags: after
 * completion it restarts from zero, otherwise it toggles between playing and paused. The atStart
 * flag is set true whenever playback is requested and false when paused, so it tracks the last
 * play command, and the button icon is updated to match.
 */
package com.image.singleselector;

import android.view.View;

final class PlayPauseListener implements View.OnClickListener {
    final VideoActivity activity;

    PlayPauseListener(VideoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The completed case takes priority over atStart, so a finished video always restarts
        // rather than toggling; the completed flag is cleared first so the next click falls
        // through to the toggle branches.
        if(this.activity.completed) {
                VideoActivity.clearCompleted(this.activity);
                this.activity.atStart = true;
                // Player and button are null-checked separately, so flags still change even when
                // either is absent.
                if(this.activity.player!=null) {
                    this.activity.player.seekTo(0L);
                    this.activity.player.setPlayWhenReady(true);
                }

                if(this.activity.playButton!=null) {
                    this.activity.playButton.setImageResource(R.drawable.video_play);
                }
        }
        else if(this.activity.atStart) {
                this.activity.atStart = false;
                if(this.activity.player!=null) {
                    this.activity.player.setPlayWhenReady(false);
                }

                if(this.activity.playButton!=null) {
                    this.activity.playButton.setImageResource(R.drawable.video_pause);
                }
        }
        else {
                this.activity.atStart = true;
                if(this.activity.player!=null) {
                    this.activity.player.setPlayWhenReady(true);
                }

                if(this.activity.playButton!=null) {
                    this.activity.playButton.setImageResource(R.drawable.video_play);
                }
        }
    }
}
