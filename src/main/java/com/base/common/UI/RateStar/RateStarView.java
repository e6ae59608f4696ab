/*
 * Row of five tappable stars, where each container holds an outline star and a filled star that
 * starts shrunk to 0.3 and transparent. A touch listener on each container shrinks it on press and
 * restores it on release; if the finger stayed within a 40 px margin, it calls performClick, which
 * reaches onClick. onClick maps the container id to a rating from 1 to 5, logs it, and grows and
 * fades in the filled stars up to that rating with staggered delays. About 200 ms after the last
 * star finishes, the listener is told whether the rating was five or fewer, and the animating flag
 * drops clicks while the stars animate.
 */
package com.base.common.UI.RateStar;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.util.DebugLog;
import com.base.common.util.PackageChecker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class RateStarView extends LinearLayout implements View.OnClickListener {

	/**
	 * shownRating is the lower bound of the fill loop in onClick; rating holds the last clicked
	 * value and decides which listener method runs.
	 */
	private int shownRating = 0; // 正在显示的星级
	private int rating = 0; // 实际的星级
	private FrameLayout starContainer1;
	private FrameLayout starContainer2;
	private FrameLayout starContainer3;
	private FrameLayout starContainer4;
	private FrameLayout starContainer5;
	private ImageView star1;
	private ImageView star2;
	private ImageView star3;
	private ImageView star4;
	private ImageView star5;
	private ImageView filledStar1;
	private ImageView filledStar2;
	private ImageView filledStar3;
	private ImageView filledStar4;
	private ImageView filledStar5;
	/**
	 * Public and may be null; onClick checks it before calling back.
	 */
	public OnRateStarListener rateListener;
	private final long animDuration = 500;
	private final long resetDuration = 500;
	/**
	 * Set when a filled star's animation starts and cleared in the delayed callback after the last
	 * one, so onClick ignores taps in between.
	 */
	private boolean animating = false;
	private ArrayList<ImageView> starViews;
	private ArrayList<ImageView> filledStarViews;

	public RateStarView(Context context) {
		this(context, null);
	}

	public RateStarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RateStarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attaching to this view makes the returned view this layout itself, so the lookups below
		// search its children.
		View viewRate = LayoutInflater.from(context).inflate(R.layout.layout_rate_star, this, true);

		star1 = (ImageView) viewRate.findViewById(R.id.star_1);
		star2 = (ImageView) viewRate.findViewById(R.id.star_2);
		star3 = (ImageView) viewRate.findViewById(R.id.star_3);
		star4 = (ImageView) viewRate.findViewById(R.id.star_4);
		star5 = (ImageView) viewRate.findViewById(R.id.star_5);

		starContainer1 = (FrameLayout) viewRate.findViewById(R.id.rate_star_1);
		starContainer2 = (FrameLayout) viewRate.findViewById(R.id.rate_star_2);
		starContainer3 = (FrameLayout) viewRate.findViewById(R.id.rate_star_3);
		starContainer4 = (FrameLayout) viewRate.findViewById(R.id.rate_star_4);
		starContainer5 = (FrameLayout) viewRate.findViewById(R.id.rate_star_5);
		
		filledStar1 = (ImageView) viewRate.findViewById(R.id.star_1_slt);
		filledStar2 = (ImageView) viewRate.findViewById(R.id.star_2_slt);
		filledStar3 = (ImageView) viewRate.findViewById(R.id.star_3_slt);
		filledStar4 = (ImageView) viewRate.findViewById(R.id.star_4_slt);
		filledStar5 = (ImageView) viewRate.findViewById(R.id.star_5_slt);
		// The filled-star drawable depends on the package check, while the outline stars keep the
		// layout's images.
		if(PackageChecker.isMixCamera(context.getPackageName()))
		{
			filledStar1.setImageResource(R.drawable.mix_rate_star_slt);
			filledStar2.setImageResource(R.drawable.mix_rate_star_slt);
			filledStar3.setImageResource(R.drawable.mix_rate_star_slt);
			filledStar4.setImageResource(R.drawable.mix_rate_star_slt);
			filledStar5.setImageResource(R.drawable.mix_rate_star_slt);
		}
		else
		{
			filledStar1.setImageResource(R.drawable.s9_rate_star_slt);
			filledStar2.setImageResource(R.drawable.s9_rate_star_slt);
			filledStar3.setImageResource(R.drawable.s9_rate_star_slt);
			filledStar4.setImageResource(R.drawable.s9_rate_star_slt);
			filledStar5.setImageResource(R.drawable.s9_rate_star_slt);
		}
		
		// Zero-duration animations put every filled star in the hidden start state, 0.3 scale and
		// alpha 0, that onClick animates from.
		filledStar1.animate().scaleX(0.3f).scaleY(0.3f).alpha(0.0f)
		.setDuration(0).start();
		filledStar2.animate().scaleX(0.3f).scaleY(0.3f).alpha(0.0f)
		.setDuration(0).start();
		filledStar3.animate().scaleX(0.3f).scaleY(0.3f).alpha(0.0f)
		.setDuration(0).start();
		filledStar4.animate().scaleX(0.3f).scaleY(0.3f).alpha(0.0f)
		.setDuration(0).start();
		filledStar5.animate().scaleX(0.3f).scaleY(0.3f).alpha(0.0f)
		.setDuration(0).start();
		
		starContainer1.setOnClickListener(this);
		starContainer2.setOnClickListener(this);
		starContainer3.setOnClickListener(this);
		starContainer4.setOnClickListener(this);
		starContainer5.setOnClickListener(this);
	
		// Each container gets its own listener instance because the listener keeps per-gesture
		// state in inside and hitRect.
		starContainer1.setOnTouchListener(new StarTouchListener());
		starContainer2.setOnTouchListener(new StarTouchListener());
		starContainer3.setOnTouchListener(new StarTouchListener());
		starContainer4.setOnTouchListener(new StarTouchListener());
		starContainer5.setOnTouchListener(new StarTouchListener());

		starViews = new ArrayList<ImageView>();
		starViews.add(star1);
		starViews.add(star2);
		starViews.add(star3);
		starViews.add(star4);
		starViews.add(star5);
		filledStarViews = new ArrayList<ImageView>();
		filledStarViews.add(filledStar1);
		filledStarViews.add(filledStar2);
		filledStarViews.add(filledStar3);
		filledStarViews.add(filledStar4);
		filledStarViews.add(filledStar5);
	}
	
    final class StarTouchListener implements OnTouchListener {
    	
        private Rect hitRect = new Rect();
        /**
         * Pixels added on every side of the hit rectangle before testing whether a touch is still
         * over the star.
         */
        private int touchSlop = 40;
        private boolean inside = true;

        @Override
        public final boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {

                    // Clearing the listener stops the end listener set on the last release from
                    // also running when this press animation ends.
                    v.animate().scaleX(0.5f).scaleY(0.5f).setDuration(30).setListener(null).start();

                    break;
                }

                case MotionEvent.ACTION_MOVE: {

                    // getHitRect gives the star's bounds in parent coordinates, widened here by
                    // touchSlop. The touch point, which getX and getY give relative to the view,
                    // is shifted by getLeft and getTop into those same coordinates before the
                    // test.
                    v.getHitRect(hitRect);
                    hitRect.inset(-touchSlop, -touchSlop);

                    if (hitRect.contains(v.getLeft()+(int)event.getX(),v.getTop()+(int)event.getY())) {
                        if (!inside) {
                            inside = true;
                        }
                    } else {
                        inside = false;
                    }
                    break;
                }

                // ACTION_CANCEL takes the same restore-and-check path as ACTION_UP.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    // The coordinates and inside flag are captured now because the click check
                    // runs later, when the 70 ms restore animation ends, after inside has been
                    // reset for the next gesture.
                    final float x = event.getX();
                    final float y = event.getY();
                    final boolean wasInside = inside;

                    v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(70).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            v.getHitRect(hitRect);
                            hitRect.inset(-touchSlop, -touchSlop);

                            if (wasInside) {
                                if (hitRect.contains(v.getLeft()+(int)x,v.getTop()+(int)y)) {
                                    //执行效果结束，表明是正常点击，执行onClick
                                    v.performClick();
                                }
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();

                    //复位ACTION_DOWN时状态
                    inside = true;
                    break;
                }
            }

            // Every event is consumed, so clicks reach onClick only through the performClick call
            // above.
            return true;
        }
    }
    
	
	@Override
	public void onClick(View v) {
		// Taps during a fill animation are dropped entirely, including their analytics event.
		if(animating){
			return;
		}
		
		if(v.getId() == R.id.rate_star_1) {
			rating = 1;
		}
		else if(v.getId() == R.id.rate_star_2) {
			rating = 2;
		}
		else if(v.getId() == R.id.rate_star_3) {
			rating = 3;
		}
		else if(v.getId() == R.id.rate_star_4) {
			rating = 4;
		}
		else {
			// Any id not matched above, which among the registered containers is rate_star_5,
			// gives 5.
			rating = 5;
		}
		
		MobclickAgent.onEvent(getContext(), "rate_click_star_para", String.valueOf(rating));
		// Stars from index shownRating up to rating - 1 fill, each delayed 80 ms more than the one
		// before. For example, from 0 to rating 3, indices 0, 1 and 2 start at 0, 80 and 160 ms
		// and end at 500, 580 and 660 ms. When shownRating is not below rating, nothing animates
		// and no callback fires.
		if (shownRating < rating) {
			for (int i = shownRating; i < rating; i++) {
				ImageView imageView = filledStarViews.get(i);
				final int index = i;
				imageView.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f)
						.setStartDelay(i * 80)
						.setDuration(animDuration)
						.setListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(final Animator animation) {
								animating = true;
							}

							@Override
							public void onAnimationEnd(final Animator animation) {
								// The highest index has the longest delay and the same duration,
								// so it ends last. The callback then waits 200 ms, about 860 ms
								// after the click for a rating of 3.
								if (index == rating - 1) {
									RateStarView.this.postDelayed(new Runnable() {
										@Override
										public void run() {
											animating = false;
											if (rateListener != null) {
												DebugLog.log();
												if (rating == 5){
													rateListener.onFiveStars();
												}
												else
													rateListener.onFewerStars();
											}
										}
									}, 200);
								}
							}

							@Override
							public void onAnimationCancel(final Animator animation) {

							}

							@Override
							public void onAnimationRepeat(final Animator animation) {

							}
						})
						.start();
			}
		}
	}
	
	public void setOnRateStarListener(OnRateStarListener listener) {
		this.rateListener = listener;
	}

	public interface OnRateStarListener {
		void onFiveStars();
		void onFewerStars();
	}
}
