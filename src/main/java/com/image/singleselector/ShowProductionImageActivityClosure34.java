package com.image.singleselector;

import android.view.View;

final class ShowProductionImageActivityClosure34 implements View.OnClickListener {
	final ShowProductionImageActivity activity;
	
	ShowProductionImageActivityClosure34(ShowProductionImageActivity showProductionImageActivity) {
		this.activity = showProductionImageActivity;
	}
	
	@Override
	public final void onClick(View v) {
		this.activity.recordPrimeBannerClosed();

		this.activity.secondPrimeBannerView.setVisibility(View.GONE);
	}
}
