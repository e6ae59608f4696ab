/*
 * Closes the second prime banner by recording the closing through the activity, then hiding that
 * view with GONE, with no debounce.
 */
package com.image.singleselector;

import android.view.View;

final class SecondPrimeBannerCloseListener implements View.OnClickListener {
	final ShowProductionImageActivity activity;
	
	SecondPrimeBannerCloseListener(ShowProductionImageActivity showProductionImageActivity) {
		this.activity = showProductionImageActivity;
	}
	
	@Override
	public final void onClick(View v) {
		// Shares the activity's recording call with the first banner's close handler.
		this.activity.recordPrimeBannerClosed();

		this.activity.secondPrimeBannerView.setVisibility(View.GONE);
	}
}
