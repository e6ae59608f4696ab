package com.image.singleselector;

import android.view.View;

final class ShowProductionImageActivityClosure32 implements View.OnClickListener {
	final ShowProductionImageActivity activity;
	
	ShowProductionImageActivityClosure32(ShowProductionImageActivity showProductionImageActivity) {
		this.activity = showProductionImageActivity;
	}
	
	@Override
	public final void onClick(View v) {
		ShowProductionImageActivity.access$3800(this.activity);
		
		this.activity.primeBannerView.setVisibility(View.GONE);
	}
}
