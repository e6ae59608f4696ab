/*
 * Builds and drives the tilt-shift overlays inside the layout_blur container of an Activity. The
 * constructor computes a scale from screen width to an 800-pixel working canvas. It creates the
 * linear and round blur views and their guide views as hidden squares, one screen width on a side,
 * at the top of the container, and gives each an initial centred drawing. It then hands these
 * views, with the source and mask bitmaps, to the two animators. setMode hides the other blur view
 * and calls show on the matching animator, and release empties the container and recycles both
 * bitmaps.
 */
package com.brinelin.imageeditlibrary.tiltshift;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.brinelin.imageeditlibrary.R;

/**
 * 图片虚焦适配器
 */
public final class TiltShiftManager {

    /**
     * 虚焦容器
     */
    private RelativeLayout container;
    /**
     * 展示背景
     */
    public Bitmap sourceBitmap, maskBitmap;
    /**
     * 顶层容器，后缀ApplicationContext的为最外层Context
     */
    private Activity activity;
    /**
     * Application context used for the views, the animators and the screen measurement, instead of
     * the Activity itself.
     */
    private Context appContext;
    /**
     * 虚焦模式，0为无，1为线性，2为圆形
     */
    public int mode;
    /**
     * 圆形虚焦显示动画
     */
    public RoundShiftAnimator roundAnimator;
    /**
     * 线性虚焦显示动画
     */
    public LinearShiftAnimator linearAnimator;
    /**
     * 圆形虚焦辅助线
     */
    private RoundView roundView;
    /**
     * 线性虚焦辅助线
     */
    private LineView lineView;
    /**
     * 圆形虚焦图
     */
    public RoundBlurView roundBlurView;
    /**
     * 线性虚焦图
     */
    public LinearBlurView linearBlurView;
    /**
     * 屏幕宽度
     */
    private int screenSize;
    /**
     * 模糊后的尺寸
     */
    private int blurSize;
    /**
     * 缩放系数
     */
    private double scale;
    /**
     * Size of the source image once fitted into the 800-pixel canvas; it is copied into both guide
     * views, which recentre their own copies.
     */
    public RectF bound;

    /**
     * maskBitmap is what the blur views and animators receive as the blurred image, and mBitmap is
     * passed as the original.
     */
    public TiltShiftManager(Activity activity, Bitmap mBitmap, Bitmap maskBitmap) {
        this.activity = activity;
        this.sourceBitmap = mBitmap;
        this.maskBitmap = maskBitmap;
        appContext = this.activity.getApplicationContext();
        container = (RelativeLayout) this.activity.findViewById(R.id.layout_blur);
        roundAnimator = new RoundShiftAnimator(appContext);
        linearAnimator = new LinearShiftAnimator(appContext);
        mode = 0;
        screenSize = ScreenUtil.getScreenWidth(appContext);
        // Example: a 1080-pixel-wide screen gives a scale of 1.35, so screen coordinates are
        // divided by 1.35 to reach the 800-pixel bitmaps, which the views show at 1080 by 1080.
        blurSize = 800;
        scale = (ScreenUtil.getScreenWidth(appContext) + 0.0) / blurSize;
        int w,h;
        // Same fit as the blur views use: a 4000x3000 source gives 800x600 and a 3000x4000 source
        // gives 600x800, so the bound covers the drawn image once it is centred.
        if (this.sourceBitmap.getWidth() > this.sourceBitmap.getHeight()) {
            w = blurSize;
            h = blurSize * this.sourceBitmap.getHeight()
                    / this.sourceBitmap.getWidth();
        } else {
            w = blurSize * this.sourceBitmap.getWidth()
                    / this.sourceBitmap.getHeight();
            h = blurSize;
        }
        bound = new RectF(0,0,w,h);
        // 添加线性虚焦图
        linearBlurView = new LinearBlurView(appContext, blurSize, scale);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                screenSize, screenSize);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        linearBlurView.setLayoutParams(params);
        // Initial draw in mode 1, so mBitmap is masked, centred at the screen middle, unrotated,
        // with a band 0.1875 of the screen width wide: 202.5 screen pixels, or 150 bitmap pixels,
        // on a 1080 screen.
        linearBlurView.applyLinearBlur(1, screenSize / 2,
                screenSize / 2, 0, screenSize * 0.1875f, maskBitmap,
                mBitmap);
        linearBlurView.setVisibility(View.GONE);
        container.addView(linearBlurView);

        // 线性虚焦辅助线
        lineView = new LineView(appContext, blurSize, scale);
        RelativeLayout.LayoutParams renderParams = new RelativeLayout.LayoutParams(screenSize,
                screenSize);
        renderParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lineView.setLayoutParams(renderParams);
        // setBound must come before the first drawTiltLines, because that draw recentres the bound
        // only once.
        lineView.setBound(bound);
        lineView.drawTiltLines(screenSize / 2,
                screenSize / 2, 0, screenSize * 0.1875f);
        lineView.setVisibility(View.GONE);
        container.addView(lineView);

        // 添加圆形虚焦图
        roundBlurView = new RoundBlurView(appContext, blurSize, scale);
        renderParams = new RelativeLayout.LayoutParams(screenSize, screenSize);
        renderParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        roundBlurView.setLayoutParams(renderParams);
        // Uses a radius of 0.1875 of the screen width, and mode 1 again draws mBitmap.
        roundBlurView.applyRadialBlur(1, screenSize / 2,
                screenSize / 2, screenSize * 0.1875f, maskBitmap,
                mBitmap);
        roundBlurView.setVisibility(View.GONE);
        container.addView(roundBlurView);

        // 圆形虚焦辅助线
        roundView = new RoundView(appContext, blurSize, scale);
        renderParams = new RelativeLayout.LayoutParams(screenSize, screenSize);
        renderParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        roundView.setLayoutParams(renderParams);
        roundView.setBound(bound);
        roundView.drawRoundShift(screenSize / 2,
                screenSize / 2, screenSize * 0.1875f);
        roundView.setVisibility(View.GONE);
        container.addView(roundView);

        // 线性虚焦动画容器
        linearAnimator.blurView = linearBlurView;
        linearAnimator.lineView = lineView;
        linearAnimator.sourceBitmap = sourceBitmap;
        linearAnimator.blurredBitmap = this.maskBitmap;
        linearAnimator.lineShowAnimation = AnimationUtils.loadAnimation(linearAnimator.context, R.anim.alpha_in);
        linearAnimator.lineHideAnimation = AnimationUtils.loadAnimation(linearAnimator.context, R.anim.photo_alpha_out);
        linearAnimator.bitmapAnimation = AnimationUtils.loadAnimation(linearAnimator.context, R.anim.photo_alpha_in);
        linearAnimator.configureAnimation(linearAnimator.bitmapAnimation);
        linearAnimator.configureAnimation(linearAnimator.lineShowAnimation);
        linearAnimator.configureAnimation(linearAnimator.lineHideAnimation);
        // 圆形虚焦动画容器
        roundAnimator.blurView = roundBlurView;
        roundAnimator.roundView = roundView;
        roundAnimator.sourceBitmap = sourceBitmap;
        roundAnimator.blurredBitmap = this.maskBitmap;
        roundAnimator.lineShowAnimation = AnimationUtils.loadAnimation(roundAnimator.context, R.anim.alpha_in);
        roundAnimator.lineHideAnimation = AnimationUtils.loadAnimation(roundAnimator.context, R.anim.photo_alpha_out);
        roundAnimator.bitmapAnimation = AnimationUtils.loadAnimation(roundAnimator.context, R.anim.photo_alpha_in);
        roundAnimator.configureAnimation(roundAnimator.lineShowAnimation);
        roundAnimator.configureAnimation(roundAnimator.lineHideAnimation);
        roundAnimator.configureAnimation(roundAnimator.bitmapAnimation);
    }

    /**
     * Mode 0 hides both blur views but leaves the guide views as they are. Mode 1 hides the round
     * blur view and then calls the linear animator's show, and mode 2 does the reverse with the
     * round animator. Other values only store the mode, and each branch runs only when both
     * objects it uses are non-null.
     */
    public final void setMode(int mode) {
        this.mode = mode;
        switch (mode) {
            case 0:
                if (null != roundBlurView && null != linearBlurView) {
                    roundBlurView.setVisibility(View.GONE);
                    linearBlurView.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (null != roundBlurView && null != linearAnimator) {
                    roundBlurView.setVisibility(View.GONE);
                    linearAnimator.show();
                }
                break;
            case 2:
                if (null != linearBlurView && null != roundAnimator) {
                    linearBlurView.setVisibility(View.GONE);
                    roundAnimator.show();
                }
            default:
                break;
        }
    }

    /**
     * Safe to call more than once, because the container and bitmaps are nulled on the first call
     * and later calls find nothing to do. Both bitmaps are recycled here, so callers must not use
     * them afterwards.
     */
    public final void release() {
        if (null != container) {
            // If the container is attached to a window, removing the views detaches them, and each
            // view recycles its own drawing bitmap in onDetachedFromWindow.
            container.removeAllViews();
            container = null;
        }
        try {
            if (null != maskBitmap && !maskBitmap.isRecycled()) {
                maskBitmap.recycle();
                maskBitmap = null;
            }
            if (null != sourceBitmap && !sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
                sourceBitmap = null;
            }
        } catch (Exception e) {
        }
    }
}
