/*
 * Closes the prime banner by asking the activity to record the closing, then hiding the view with
 * GONE; no debounce applies.
 */
package com.image.singleselector;

import android.view.View;

final class PrimeBannerCloseListener implements View.OnClickListener {
	final ShowProductionImageActivity activity;
	
	PrimeBannerCloseListener(ShowProductionImageActivity showProductionImageActivity) {
		this.activity = showProductionImageActivity;
	}
	
	@Override
	public final void onClick(View v) {
		// Recorded before the view is hidden.
		this.activity.recordPrimeBannerClosed();
		
		this.activity.primeBannerView.setVisibility(View.GONE);
	}
}
