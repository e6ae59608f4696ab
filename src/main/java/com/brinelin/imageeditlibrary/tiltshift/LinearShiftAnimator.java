/*
 * Drives the linear tilt-shift preview. It holds the focus center, angle and band size, and
 * updateBlur pushes all three into the blur view and the guide-line view together. show() reveals
 * the blur view and plays the line show animation in state 1. The listener installed by
 * configureAnimation then chains the hide animation in state 3: it redraws with mode 0 when that
 * animation starts, and with mode 1 when it ends, before hiding the lines. Animations must go
 * through configureAnimation, and the views and both bitmaps must be assigned, before show() runs,
 * because the listener calls updateBlur.
 */
package com.brinelin.imageeditlibrary.tiltshift;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;

public final class LinearShiftAnimator {
    public Animation bitmapAnimation;
    public Animation lineShowAnimation;

    public Animation lineHideAnimation;

    public float angle;
    /**
     * Selects what the shared listener does. 1 chains the hide animation; 2 and 3 redraw and hide
     * the lines when they end. Any other value makes the callbacks do nothing.
     */
    int animationState;

    LinearBlurView blurView;

    public Bitmap blurredBitmap;

    public LineView lineView;

    public float blurRadius;

    public Bitmap sourceBitmap;

    public FocusPoint center;

    public FocusPoint dragPoint;

    public FocusPoint endPoint;
    private int screenWidth;

    public FocusPoint startPoint;

    public FocusPoint tempPoint;

    public FocusPoint lastPoint;
    public FocusPoint anchorPoint;

    Context context;

    public long startTime;

    public double blurScale;

    public boolean animating;

    public LinearShiftAnimator(Context context)
    {
        startPoint = new FocusPoint();
        endPoint = new FocusPoint();
        lastPoint = new FocusPoint();
        anchorPoint = new FocusPoint();
        tempPoint = new FocusPoint();
        dragPoint = new FocusPoint();
        center = new FocusPoint();

        this.context = context;
        screenWidth = ScreenUtil.getScreenWidth(context);

        // Both coordinates come from the width, after integer division: a 1080-pixel width gives
        // (540, 540).
        center.set(screenWidth / 2, screenWidth / 2);

        angle = 0.0F;
        // Band size is 37.5% of the width, e.g. 405 for a 1080-pixel screen.
        blurRadius = 0.375F * screenWidth;
    }

    final void configureAnimation(Animation animation)
    {
        // Fill-after with fill enabled keeps the final transformation applied once the animation
        // stops, so the line view does not snap back.
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            public final void onAnimationEnd(Animation animation)
            {
                switch (animationState)
                {
                    default:
                        break;
                    case 3:
                        updateBlur(1);
                        lineView.setVisibility(View.GONE);
                        break;
                    case 1:
                        // The show animation has finished, so the hide animation starts on the
                        // same view under state 3.
                        startStateAnimation(lineView, lineHideAnimation, 3);
                        break;
                    case 2:
                        updateBlur(0);
                        lineView.setVisibility(View.GONE);
                        break;
                }
            }

            public final void onAnimationRepeat(Animation animation)
            {
            }

            public final void onAnimationStart(Animation animation)
            {
                switch (animationState)
                {
                    default:
                        break;
                    case 3:
                        updateBlur(0);
                        break;
                    case 1:
                        updateBlur(0);
                        lineView.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        lineView.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    public final void show()
    {
        blurView.setVisibility(View.VISIBLE);
        startStateAnimation(lineView, lineShowAnimation, 1);
    }

    public final void startStateAnimation(View view, Animation animation, int state)
    {
        // Stored before starting, because the listener reads it in both its start and end
        // callbacks.
        animationState = state;
        view.startAnimation(animation);
    }

    public final void updateBlur(int mode)
    {
        blurView.applyLinearBlur(mode, center.x, center.y, angle, blurRadius, blurredBitmap, sourceBitmap);
        blurView.invalidate();
        lineView.drawTiltLines(center.x, center.y, angle, blurRadius);
        lineView.invalidate();
    }
}
