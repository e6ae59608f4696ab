package com.image.singleselector;

import android.view.View;

final class ShowProductionImageActivityClosure32 implements View.OnClickListener {
	final ShowProductionImageActivity activity;
	
	ShowProductionImageActivityClosure32(ShowProductionImageActivity showProductionImageActivity) {
		this.activity = showProductionImageActivity;
	}
	
	@Override
	public final void onClick(View v) {
		this.activity.recordPrimeBannerClosed();
		
		this.activity.primeBannerView.setVisibility(View.GONE);
	}
}
