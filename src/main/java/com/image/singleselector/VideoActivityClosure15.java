package com.image.singleselector;

import android.view.View;

final class VideoActivityClosure15 implements View.OnClickListener {
	
	final VideoActivity activity;

	VideoActivityClosure15(VideoActivity activity) {
		super();
		this.activity = activity;
	}

    @Override
    public final void onClick(View view) {
        if(this.activity.player!=null)  {
            if(this.activity.playing) {
                this.activity.showShootDialog(this.activity.mediaPath, this.activity.player.getDuration());
            }
            else {
                this.activity.showShootDialog(this.activity.mediaPath, this.activity.player.getContentPosition());
            }
        }
    }
}
