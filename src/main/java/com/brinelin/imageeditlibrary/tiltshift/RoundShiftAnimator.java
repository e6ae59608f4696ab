/*
 * Radial counterpart of the linear animator. It holds a focus center and a radius, and updateBlur
 * redraws both the radial blur and the circle guide from them. show() reveals the blur view and
 * plays the show animation on the round view in state 1. The listener from configureAnimation then
 * runs the hide animation in state 3, redrawing with mode 0 at its start and mode 1 at its end
 * before hiding the guide. The views, both bitmaps and the configured animations must be in place
 * before show() is called.
 */
package com.brinelin.imageeditlibrary.tiltshift;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;

public final class RoundShiftAnimator {
    public Animation bitmapAnimation;
    public Animation lineShowAnimation;

    public Animation lineHideAnimation;

    /**
     * 1 chains into the hide animation; 2 and 3 redraw and hide the guide when they end. The
     * listener ignores other values.
     */
    int animationState;

    RoundBlurView blurView;

    public Bitmap blurredBitmap;

    public RoundView roundView;

    public float blurRadius;

    public Bitmap sourceBitmap;


    public FocusPoint center;

    public FocusPoint dragPoint;

    public FocusPoint tempPoint;

    private int screenWidth;

    Context context;

    public long startTime;

    public double blurScale;

    public boolean animating;

    public RoundShiftAnimator(Context context)
    {
        tempPoint = new FocusPoint();
        dragPoint = new FocusPoint();
        center = new FocusPoint();

        this.context = context;
        screenWidth = ScreenUtil.getScreenWidth(context);

        // Center sits at half the width on both axes after integer division, e.g. (540, 540) for
        // 1080 pixels.
        center.set(screenWidth / 2, screenWidth / 2);

        // Radius is a quarter of the width, 270 for a 1080-pixel screen.
        blurRadius = 0.25F * screenWidth;
    }

    final void configureAnimation(Animation animation)
    {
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
                        roundView.setVisibility(View.GONE);
                        break;
                    case 1:
                        // Show finished: the hide animation starts on the round view under state
                        // 3.
                        startStateAnimation(roundView, lineHideAnimation, 3);
                        break;
                    case 2:
                        updateBlur(0);
                        roundView.setVisibility(View.GONE);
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
                        roundView.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        roundView.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    public final void show()
    {
        blurView.setVisibility(View.VISIBLE);
        startStateAnimation(roundView, lineShowAnimation, 1);
    }

    public final void startStateAnimation(View view, Animation animation, int state)
    {
        // Set first so the listener callbacks act on this animation's state.
        animationState = state;
        view.startAnimation(animation);
    }

    public final void updateBlur(int mode)
    {
        blurView.applyRadialBlur(mode, center.x, center.y, blurRadius, blurredBitmap, sourceBitmap);
        blurView.invalidate();
        roundView.drawRoundShift(center.x, center.y, blurRadius);
        roundView.invalidate();
    }

}
