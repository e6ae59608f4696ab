/*
 * Animator callback that hides the activity's overlay view once the animation ends, using GONE so
 * the view also stops taking layout space.
 */
package com.image.singleselector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class FavoriteOverlayHideListener extends AnimatorListenerAdapter {
	final ShowProductionImageActivity activity;
	
	FavoriteOverlayHideListener(final ShowProductionImageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onAnimationEnd(Animator animation) {
		// The adapter's end handling runs before the overlay is hidden.
		super.onAnimationEnd(animation);
		this.activity.overlayView.setVisibility(View.GONE);
	}
}
