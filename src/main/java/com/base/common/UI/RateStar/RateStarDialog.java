/*
 * Builds and shows a star-rating dialog whose layout, title, hint and icon depend on package
 * checks, then zeroes two counters in default shared preferences and records the time it was
 * shown. The embedded RateStarView reports the chosen rating. Five stars sends the user to the
 * Play Store page, while fewer stars fades the content out and swaps in a feedback view with a
 * dismiss button and a send-email button that raises a local broadcast. The back-key and cancel
 * handlers log a cancel analytics event unless rateClicked is set, and every exit path here resets
 * that flag to false.
 */
package com.base.common.UI.RateStar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.dialog.DialogHelper;
import com.base.common.util.DebugLog;
import com.base.common.util.PackageChecker;
import com.umeng.analytics.MobclickAgent;

public final class RateStarDialog {

	/**
	 * Static, so it is shared by every dialog shown through this class; when true, the back and
	 * cancel paths skip the cancel analytics event.
	 */
	public static boolean rateClicked;
	
	public static void show(final Context context) {
		final View dialogView;
		if(PackageChecker.isMixCamera(context.getPackageName())) {
			dialogView = LayoutInflater.from(context).inflate(R.layout.mix_layout_dialog_rate_star, null);
		}
		else {
			dialogView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_rate_star, null);
		}

		// Back still closes the dialog, but taps outside it leave it open.
		final AlertDialog dialog = new AlertDialog.Builder(context).setView(dialogView).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		// A transparent window background lets the inflated layout's own shape show instead of the
		// default dialog frame.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		TextView mTitleTextView = dialogView.findViewById(R.id.title);
		if(PackageChecker.isMixCamera(context.getPackageName())) {
			mTitleTextView.setText("Enjoy Mix Camera?");
		} else if (PackageChecker.isS20Camera(context.getPackageName())) {
			mTitleTextView.setText("Enjoy S20 Camera?");
		} else{
			mTitleTextView.setText("Enjoy S9 Camera?");
		}

		TextView mTapTextView = dialogView.findViewById(R.id.tap);

		if(PackageChecker.isMixCamera(context.getPackageName())) {
			mTapTextView.setText("Tap the number of stars you would rate to Mix Camera");
		}
		else {
			mTapTextView.setText(context.getResources().getString(R.string.rate_dialog_describe));
		}
		RateStarView rateStarView = dialogView.findViewById(R.id.rate_star_view);

		ImageView rateIcon = dialogView.findViewById(R.id.rate_icon);
		if(PackageChecker.isMixCamera(context.getPackageName())) {
			rateIcon.setImageResource(R.drawable.mix_rate_star_dialog_owl);
		}
		else {
			rateIcon.setImageResource(R.drawable.s9_rate_star_dialog_owl);
		}

		ImageView rateHand = dialogView.findViewById(R.id.rate_hand);
		AnimatorSet animator = new AnimatorSet();
		// The hand pulses from 1.1 up to 1.4 and back down to 1.0 on both axes together.
		// setDuration on the set applies to each child, and a repeat count of 1 plays the cycle
		// twice, about 3000 ms in all.
		ObjectAnimator xAnimator = ObjectAnimator.ofFloat(rateHand,"scaleX", 1.1f,1.2f,1.3f,1.4f,1.3f,1.2f,1.1f,1.0f);
		xAnimator.setRepeatCount(1);
		ObjectAnimator yAnimator = ObjectAnimator.ofFloat(rateHand,"scaleY", 1.1f,1.2f,1.3f,1.4f,1.3f,1.2f,1.1f,1.0f);
		yAnimator.setRepeatCount(1);
		animator.setDuration(1500);
		animator.play(xAnimator).with(yAnimator);
		animator.start();

		rateStarView.setOnRateStarListener(new RateStarView.OnRateStarListener() {
			@Override
			public void onFiveStars() {
				String packageName = context.getPackageName();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK is needed because context need not be an Activity; pinning the package
				// makes the market URI open only in the Play Store app.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse("market://details?id=" + packageName));
				intent.setPackage("com.android.vending");
				// 没有 Google Play 时改用网页版商店
				if (!ActivityStarter.tryStart(context, intent)) {
					// The fallback clears the package so any app that handles the https store link
					// may open it. If that also fails, a message dialog is shown, and any
					// exception from building or showing it is swallowed.
					intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
					intent.setPackage(null);
					if (!ActivityStarter.tryStart(context, intent)) {
						try {
							DialogHelper.create(context, context.getString(R.string.no_google_play_toast)).show();
						} catch (Exception e) {
						}
					}
				}
				// Dismissal and the flag reset run whether either launch succeeded or not.
				dialog.dismiss();
				rateClicked = false;
			}

			@Override
			public void onFewerStars() {
				final View view;
				if(PackageChecker.isMixCamera(context.getPackageName())) {
					view = LayoutInflater.from(context).inflate(R.layout.mix_layout_dialog_after_rate_star, null);
				}
				else {
					view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_after_rate_star, null);
				}

				TextView mTitleText = view.findViewById(R.id.title);
				TextView mNeverText = view.findViewById(R.id.never);
				TextView mEntraText = view.findViewById(R.id.entra);
				
				ImageView mRateIcon = view.findViewById(R.id.rate_icon);
				if(PackageChecker.isMixCamera(context.getPackageName())) {
					mRateIcon.setImageResource(R.drawable.mix_rate_star_dialog_owl);	
				}
				else {
					mRateIcon.setImageResource(R.drawable.s9_rate_star_dialog_owl);
				}

				mTitleText.setText(R.string.rate_dialog_tilte_feedback);

				mEntraText.setText(R.string.rate_dialog_send_email);

				mNeverText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						rateClicked = false;
						MobclickAgent.onEvent(context,"rate_click_feedback_para","never");
					}
				});
				mEntraText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog only broadcasts the send_email action locally; composing the
						// mail is left to whatever receiver is registered for it.
						LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("send_email"));
						dialog.dismiss();
						rateClicked = false;
						MobclickAgent.onEvent(context,"rate_click_feedback_para","feedback");
					}
				});

				// The old content fades out over 200 ms. Only when that ends is the feedback view
				// set as content, requested at alpha 0 and then faded to 1 over another 200 ms.
				dialogView.animate().alpha(0.0f).setDuration(200).setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						dialog.setContentView(view);
						view.animate().alpha(0.0f).setDuration(0).start();
						view.animate().alpha(1.0f).setDuration(200).start();
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				}).start();
			}
		});

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK: {
                        // A back event with repeat count 0 dismisses the dialog, while repeats of
                        // a held key return false. Calling dismiss directly does not fire the
                        // cancel listener, so this path logs the cancel event itself.
                        if (event.getRepeatCount() == 0) {
                            if (!rateClicked) {
                            	MobclickAgent.onEvent(context, "popup_click_cancle");
                            }
                            dialog.dismiss();
                            rateClicked = false;
                            return true;
                        }
                    }
                }
				return false;
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// This covers cancellations that do not pass through the back handler above, such
				// as a cancel call on the dialog.
				if (!rateClicked) {
					MobclickAgent.onEvent(context, "popup_click_cancle");
				}
				rateClicked = false;
			}
		});

		// Any exception from show is swallowed, and the preference writes below run whether or not
		// the dialog appeared.
		try {
			dialog.show();
		} catch (Exception e) {
		}
		long currentTime = System.currentTimeMillis();
		DebugLog.log();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		// Both counters are zeroed and the show time is stored in one editor; apply writes
		// asynchronously.
		editor.putInt("key_count_save", 0).putInt("key_count_click_gallery",0);
		editor.putLong("key_show_rate_star_dialog_time", currentTime).apply();
	}
}
