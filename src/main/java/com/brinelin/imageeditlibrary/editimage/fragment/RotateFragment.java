/*
 * Drives a rotate-and-mirror editing panel: four buttons turn or flip a preview view, a seek bar
 * adds a fine tilt, and applyRotation renders the final bitmap. Quarter turns are counted in two
 * fields, rotationStep for clockwise and counterRotationStep for counter-clockwise. Each turn
 * click first folds the other counter into its own, so after any click at most one of them is
 * nonzero. Mirror clicks flip the preview's bitmap at once and also collect the flip in
 * mirrorMatrix, which applyRotation combines with the turn count and the tilt when it draws from
 * the source bitmap. closeRotatePanel ends both the apply and the cancel path: it reads saved to
 * decide whether to show the source again, undoes the preview's rotation and scale, and clears
 * both counters, the saved flag, the mirror matrix and the button icons.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.view.RotateImageView;

/**
 * Acts as the click listener for the four turn and mirror buttons and as the change listener for
 * the tilt seek bar. Only those four buttons come from this fragment's own layout; the other views
 * it drives are read from fields of the hosting activity.
 */
public class RotateFragment extends BaseEditFragment implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public static final String TAG = "com.brinelin.imageeditlibrary.editimage.fragment.n";
    /*
      底部旋转菜单布局
     */
    private LinearLayout bottomPanel;
    /*
      关闭按钮
     */
    private View closeButton;

    /*
     90度顺时针旋转
     */
    private ImageView rotateCwButton;

    /*
    90度逆时针旋转
     */
    private ImageView rotateCcwButton;


    /**
     * Horizontal Mirror
     */
    private ImageView horizontalMirrorButton;
    /**
     * Vertical Mirror
     */
    private ImageView verticalMirrorButton;
    /**
     * progress
     */
    public SeekBar seekBar;
    /**
     * progressText
     */
    private TextView progressText;
    /**
     * Creates the fragment with no arguments; all wiring happens in onActivityCreated.
     */
    public static RotateFragment newInstance() {
        return new RotateFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public RectF rectF;

    /**
     * Source image for the panel. applyRotation draws from it, and closeRotatePanel shows it again
     * when nothing was applied. Mirror clicks never change it; they replace rotateImageView.bitmap
     * instead.
     */
    public Bitmap bitmap;
    /**
     * Set by applyRotation just before it calls closeRotatePanel, so the close step keeps the
     * rendered result instead of restoring the source. It is cleared again near the end of
     * closeRotatePanel.
     */
    public boolean saved = false;
    /**
     * Clockwise quarter turns shown on the preview, in the range 0 to 3; once an animation ends,
     * the view's rotation property is rotationStep times 90 degrees.
     */
    public int rotationStep;
    /**
     * Counter-clockwise quarter turns, in the range 0 to 3. A value of n leaves the preview at 360
     * minus 90n degrees, so 1 means 270° and 3 means 90°.
     */
    public int counterRotationStep;
    /**
     * Preview view shared with the activity. Its public rotation field holds the seek bar tilt,
     * which is separate from the View rotation property that the animators drive.
     */
    public RotateImageView rotateImageView;
    /**
     * 累计的镜像变换
     */
    private final Matrix mirrorMatrix = new Matrix();
    /**
     * Fit size of the image, used to choose the animation. Equal sizes rotate only. A wider image
     * scales against the view width, and a taller one scales viewHeight against fitHeight.
     */
    float fitWidth;
    float fitHeight;
    private AnimatorSet cwAnimatorSet;
    private AnimatorSet ccwAnimatorSet;
    /**
     * Reassigned on every clockwise turn; at step 3 the end listener overwrites it again with the
     * snap-back animator.
     */
    private ObjectAnimator rotateAnimator;
    private ObjectAnimator rotateCcwAnimator;
    /**
     * Read from the view again just before each scale calculation; nothing else reads these two
     * fields.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Layer around the seek bar whose touches are redirected into the seek bar.
     */
    private FrameLayout seekTouchLayer;


    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only on the first call and returns the same tree afterwards. With a null
        // parent, the layout root's layout_ attributes are not resolved against a container.
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.fragment_edit_image_rotate, null);
        }
        return rootView;
    }

    /**
     * Reads rootView, so it must run after onCreateView. It binds the buttons from the fragment
     * layout and the panel, seek bar, text and close views from the activity.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All binding below depends on the hosting activity; when it is null no listener is set
        // and every button stays inert.
        if (activity != null) {
            rotateImageView = activity.imageView;
            rotateCwButton = (ImageView) rootView.findViewById(R.id.rotate_cw);
            rotateCcwButton = (ImageView) rootView.findViewById(R.id.rotate_ccw);
            horizontalMirrorButton = (ImageView) rootView.findViewById(R.id.horizontal_mirror);
            verticalMirrorButton = (ImageView) rootView.findViewById(R.id.vertical_mirror);


            rotateCwButton.setOnClickListener(this);
            rotateCcwButton.setOnClickListener(this);
            horizontalMirrorButton.setOnClickListener(this);
            verticalMirrorButton.setOnClickListener(this);

            // These five views are taken from activity fields rather than from rootView, so they
            // belong to the activity's own layout.
            bottomPanel = activity.rotatePanel;
            seekTouchLayer = activity.seekBarTouchLayout;
            closeButton = activity.rotateCloseView;
            seekBar = activity.rotateSeekBar;
            progressText = activity.rotateProgressText;

            // Only hides the panel. Unlike closeRotatePanel, it keeps the counters, the mirror
            // matrix and the preview's rotation and scale as they are.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 关闭旋转
                    bottomPanel.setVisibility(View.GONE);
                }
            });

            // forward touches on the surrounding layer to the seek bar, clamped to its track
            seekTouchLayer.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The hit rect is in the seek bar's parent coordinates. The touch x is shifted
                    // by the bar's left edge and clamped to 0..width. Example: with left 40 and
                    // width 600, a touch at 20 gives 0, one at 340 gives 300 and one at 700 gives
                    // 600.
                    Rect seekBarHitRect = new Rect();

                    seekBar.getHitRect(seekBarHitRect);
                    // Pins y to the bar's vertical middle, so a touch at any height in the layer
                    // moves the thumb. height()/2 is integer division, so a height of 41 puts the
                    // middle 20 pixels below the top.
                    float y = seekBarHitRect.top + seekBarHitRect.height() / 2;
                    float touchX = event.getX() - seekBarHitRect.left;
                    if (touchX < 0) {
                        touchX = 0;
                    } else if (touchX > seekBarHitRect.width()) {
                        touchX = seekBarHitRect.width();
                    }
                    // Copies the action and times but uses the moved coordinates. The seek bar
                    // therefore receives the down, move and up events in order and handles the
                    // drag as if it had been touched directly.
                    MotionEvent downEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                            event.getAction(), touchX, y, event.getMetaState());
                    boolean handled = seekBar.onTouchEvent(downEvent);
                    // obtain takes the copy from a shared pool, so it is returned right after use;
                    // the original event stays with the framework.
                    downEvent.recycle();
                    // Returns the seek bar's answer. If it refuses the down event, the layer gets
                    // no further events of that gesture.
                    return handled;
                }
            });

            seekBar.setOnSeekBarChangeListener(this);
        }
    }

    /**
     * Dispatches by identity on the four buttons. Each branch updates the preview, shows the
     * activity's bottom bar and highlights only the tapped button's icon. An exception inside a
     * branch is caught and dropped, which also skips that branch's remaining icon updates.
     */
    @Override
    public void onClick(View v) {
        if (v == rotateCwButton) {
            try {
                if (rotateImageView != null) {

                    // Folds pending counter-clockwise turns into the clockwise counter, so the
                    // next animation starts from the angle the view is at. ccw 1 (at 270°) becomes
                    // cw 3, ccw 2 stays 2, and ccw 3 (at 90°) becomes cw 1.
                    if (counterRotationStep != 0) {
                        switch (counterRotationStep) {
                            case 1:
                                rotationStep = 3;
                                break;
                            case 2:
                                rotationStep = 2;
                                break;
                            case 3:
                                rotationStep = 1;
                                break;
                        }
                        counterRotationStep = 0;
                    }

                    // Each case animates over 100 ms from rotationStep×90 to the next quarter,
                    // then advances the step. Every animation's start value assumes the property
                    // already holds that angle.
                    switch (rotationStep) {
                        case 0:
                            // With equal fit sizes only the rotation property animates, because
                            // the scale stays 1 in every orientation.
                            if (fitHeight == fitWidth) {
                                rotateAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 0f, 90f);
                                rotateAnimator.setDuration(100);
                                rotateAnimator.start();
                            } else if (fitWidth > fitHeight) {
                                // Wider image: turning to an odd quarter scales the view to
                                // viewWidth / fitWidth. Example: fitWidth 900 on a 1080-wide view
                                // gives scale 0.833, so the view grows to 1.2 while it turns to
                                // 90°.
                                viewWidth = rotateImageView.getWidth();
                                float scale = fitWidth / viewWidth;
                                cwAnimatorSet = new AnimatorSet();
                                cwAnimatorSet.setDuration(100);
                                ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(rotateImageView, "scaleX", 1.0f, 1.0f / scale);
                                ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(rotateImageView, "scaleY", 1.0f, 1.0f / scale);
                                rotateAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 0f, 90f);
                                // play(...).with(...) starts scale X, scale Y and rotation
                                // together, and all three take the set's 100 ms duration.
                                cwAnimatorSet.play(objectAnimatorX).with(objectAnimatorY).with(rotateAnimator);
                                cwAnimatorSet.start();
                            } else {
                                // Taller image: the scale is viewHeight / fitHeight. With a
                                // 1500-high view and fitHeight 1200, the view scales to 1.25 on
                                // its way to 90°.
                                viewHeight = rotateImageView.getHeight();
                                float scale = viewHeight / fitHeight;
                                cwAnimatorSet = new AnimatorSet();
                                cwAnimatorSet.setDuration(100);
                                ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(rotateImageView, "scaleX", 1.0f, scale);
                                ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(rotateImageView, "scaleY", 1.0f, scale);
                                rotateAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 0f, 90f);
                                cwAnimatorSet.play(objectAnimatorX).with(objectAnimatorY).with(rotateAnimator);
                                cwAnimatorSet.start();
                            }
                            rotationStep++;
                            break;
                        // Moving from 90° to 180° undoes the resize: the scale animates from its
                        // enlarged or shrunk value back to 1, mirroring case 0.
                        case 1:
                            if (fitHeight == fitWidth) {
                                rotateAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 90f, 180f);
                                rotateAnimator.setDuration(100);
                                rotateAnimator.start();
                            } else if (fitWidth > fitHeight) {
                                viewWidth = rotateImageView.getWidth();
                                float scale = fitWidth / viewWidth;
                                cwAnimatorSet = new AnimatorSet();
                                cwAnimatorSet.setDuration(100);
                                ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(rotateImageView, "scaleX", 1.0f / scale, 1.0f);
                                ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(rotateImageView, "scaleY", 1.0f / scale, 1.0f);
                                rotateAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 90f, 180f);
                                cwAnimatorSet.play(objectAnimatorX).with(objectAnimatorY).with(rotateAnimator);
                                cwAnimatorSet.start();
                            } else {
                                viewHeight = rotateImageView.getHeight();
                                float scale = viewHeight / fitHeight;
                                cwAnimatorSet = new AnimatorSet();
                                cwAnimatorSet.setDuration(100);
                                ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(rotateImageView, "scaleX", scale, 1.0f);
                                ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(rotateImageView, "scaleY", scale, 1.0f);
                                rotateAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 90f, 180f);
                                cwAnimatorSet.play(objectAnimatorX).with(objectAnimatorY).with(rotateAnimator);
                                cwAnimatorSet.start();
                            }
                            rotationStep++;
                            break;
                        // Repeats case 0's resize from 180° to 270°, since 270° is again a
                        // sideways orientation.
                        case 2:
                            if (fitHeight == fitWidth) {
                                rotateAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 180f, 270f);
                                rotateAnimator.setDuration(100);
                                rotateAnimator.start();
                            } else if (fitWidth > fitHeight) {
                                viewWidth = rotateImageView.getWidth();
                                float scale = fitWidth / viewWidth;
                                cwAnimatorSet = new AnimatorSet();
                                cwAnimatorSet.setDuration(100);
                                ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(rotateImageView, "scaleX", 1.0f, 1.0f / scale);
                                ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(rotateImageView, "scaleY", 1.0f, 1.0f / scale);
                                rotateAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 180f, 270f);
                                cwAnimatorSet.play(objectAnimatorX).with(objectAnimatorY).with(rotateAnimator);
                                cwAnimatorSet.start();
                            } else {
                                viewHeight = rotateImageView.getHeight();
                                float scale = viewHeight / fitHeight;
                                cwAnimatorSet = new AnimatorSet();
                                cwAnimatorSet.setDuration(100);
                                ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(rotateImageView, "scaleX", 1.0f, scale);
                                ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(rotateImageView, "scaleY", 1.0f, scale);
                                rotateAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 180f, 270f);
                                cwAnimatorSet.play(objectAnimatorX).with(objectAnimatorY).with(rotateAnimator);
                                cwAnimatorSet.start();
                            }
                            rotationStep++;
                            break;
                        // The last clockwise turn ends at 360°. The end listener then resets
                        // rotation to 0, which keeps the property in the 0 to 270 range that later
                        // start values assume.
                        case 3:
                            if (fitHeight == fitWidth) {
                                rotateAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 270f, 360f);
                                rotateAnimator.setDuration(100);
                                rotateAnimator.start();
                                rotateAnimator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        // A zero-duration animation from 360 to 0 resets the
                                        // property with no visible spin, because both angles look
                                        // the same.
                                        rotateAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 360f, 0f);
                                        rotateAnimator.setDuration(0);
                                        rotateAnimator.start();
                                    }
                                });
                            } else if (fitWidth > fitHeight) {
                                viewWidth = rotateImageView.getWidth();
                                float scale = fitWidth / viewWidth;
                                cwAnimatorSet = new AnimatorSet();
                                cwAnimatorSet.setDuration(100);
                                ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(rotateImageView, "scaleX", 1.0f / scale, 1.0f);
                                ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(rotateImageView, "scaleY", 1.0f / scale, 1.0f);
                                rotateAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 270f, 360f);
                                cwAnimatorSet.play(objectAnimatorX).with(objectAnimatorY).with(rotateAnimator);
                                cwAnimatorSet.start();
                                // The listener is on the set, so the snap to 0 comes only after
                                // both scale and rotation have finished.
                                cwAnimatorSet.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        rotateAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 360f, 0f);
                                        rotateAnimator.setDuration(0);
                                        rotateAnimator.start();
                                    }
                                });
                            } else {
                                viewHeight = rotateImageView.getHeight();
                                float scale = viewHeight / fitHeight;
                                cwAnimatorSet = new AnimatorSet();
                                cwAnimatorSet.setDuration(100);
                                ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(rotateImageView, "scaleX", scale, 1.0f);
                                ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(rotateImageView, "scaleY", scale, 1.0f);
                                rotateAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 270f, 360f);
                                cwAnimatorSet.play(objectAnimatorX).with(objectAnimatorY).with(rotateAnimator);
                                cwAnimatorSet.start();
                                cwAnimatorSet.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        rotateAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 360f, 0f);
                                        rotateAnimator.setDuration(0);
                                        rotateAnimator.start();
                                    }
                                });
                            }
                            // Set to 0 instead of incremented, so the counter wraps after a full
                            // turn.
                            rotationStep = 0;
                            break;
                    }
                }
                // The bottom bar is shown after every turn or flip; closeRotatePanel hides it
                // again.
                if (activity != null) {
                    if (activity.bottomBar != null) {
                        activity.bottomBar.setVisibility(View.VISIBLE);
                    }
                }

                // Only the tapped button gets its selected icon; the other three are set back to
                // their normal icons.
                if (rotateCwButton != null)
                    rotateCwButton.setImageResource(R.drawable.ic_rotate_cw_selected);
                if (rotateCcwButton != null)
                    rotateCcwButton.setImageResource(R.drawable.ic_rotate_ccw);
                if (horizontalMirrorButton != null)
                    horizontalMirrorButton.setImageResource(R.drawable.ic_horizontal_mirror);
                if (verticalMirrorButton != null)
                    verticalMirrorButton.setImageResource(R.drawable.ic_vertical_mirror);
            } catch (Exception ex) {
            }
        } else if (v == rotateCcwButton) {
            try {
                if (rotateImageView != null) {
                    // Mirrors the clockwise fold: cw 1 (at 90°) becomes ccw 3, cw 2 stays 2, cw 3
                    // (at 270°) becomes ccw 1, and then the clockwise counter is cleared.
                    if (rotationStep != 0) {
                        switch (rotationStep) {
                            case 1:
                                counterRotationStep = 3;
                                break;
                            case 2:
                                counterRotationStep = 2;
                                break;
                            case 3:
                                counterRotationStep = 1;
                                break;
                        }
                        rotationStep = 0;
                    }
                    // Each case turns 90° backward from 360 − 90×counterRotationStep, using the
                    // same resize rules as the clockwise cases.
                    switch (counterRotationStep) {
                        case 0:
                            // Starting at 360 instead of 0 makes the first turn a backward step to
                            // 270° rather than a forward spin; 0 and 360 look the same.
                            if (fitHeight == fitWidth) {
                                rotateCcwAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 360f, 270f);
                                rotateCcwAnimator.setDuration(100);
                                rotateCcwAnimator.start();
                            } else if (fitWidth > fitHeight) {
                                viewWidth = rotateImageView.getWidth();
                                float scale = fitWidth / viewWidth;
                                ccwAnimatorSet = new AnimatorSet();
                                ccwAnimatorSet.setDuration(100);
                                ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(rotateImageView, "scaleX", 1.0f, 1.0f / scale);
                                ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(rotateImageView, "scaleY", 1.0f, 1.0f / scale);
                                rotateCcwAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 360f, 270f);
                                ccwAnimatorSet.play(objectAnimatorX).with(objectAnimatorY).with(rotateCcwAnimator);
                                ccwAnimatorSet.start();
                            } else {
                                viewHeight = rotateImageView.getHeight();
                                float scale = viewHeight / fitHeight;
                                ccwAnimatorSet = new AnimatorSet();
                                ccwAnimatorSet.setDuration(100);
                                ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(rotateImageView, "scaleX", 1.0f, scale);
                                ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(rotateImageView, "scaleY", 1.0f, scale);
                                rotateCcwAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 360f, 270f);
                                ccwAnimatorSet.play(objectAnimatorX).with(objectAnimatorY).with(rotateCcwAnimator);
                                ccwAnimatorSet.start();
                            }
                            counterRotationStep++;
                            break;
                        case 1:
                            if (fitHeight == fitWidth) {
                                rotateCcwAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 270f, 180f);
                                rotateCcwAnimator.setDuration(100);
                                rotateCcwAnimator.start();
                            } else if (fitWidth > fitHeight) {
                                viewWidth = rotateImageView.getWidth();
                                float scale = fitWidth / viewWidth;
                                ccwAnimatorSet = new AnimatorSet();
                                ccwAnimatorSet.setDuration(100);
                                ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(rotateImageView, "scaleX", 1.0f / scale, 1.0f);
                                ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(rotateImageView, "scaleY", 1.0f / scale, 1.0f);
                                rotateCcwAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 270f, 180f);
                                ccwAnimatorSet.play(objectAnimatorX).with(objectAnimatorY).with(rotateCcwAnimator);
                                ccwAnimatorSet.start();
                            } else {
                                viewHeight = rotateImageView.getHeight();
                                float scale = viewHeight / fitHeight;
                                ccwAnimatorSet = new AnimatorSet();
                                ccwAnimatorSet.setDuration(100);
                                ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(rotateImageView, "scaleX", scale, 1.0f);
                                ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(rotateImageView, "scaleY", scale, 1.0f);
                                rotateCcwAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 270f, 180f);
                                ccwAnimatorSet.play(objectAnimatorX).with(objectAnimatorY).with(rotateCcwAnimator);
                                ccwAnimatorSet.start();
                            }
                            counterRotationStep++;
                            break;
                        case 2:
                            if (fitHeight == fitWidth) {
                                rotateCcwAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 180f, 90f);
                                rotateCcwAnimator.setDuration(100);
                                rotateCcwAnimator.start();
                            } else if (fitWidth > fitHeight) {
                                viewWidth = rotateImageView.getWidth();
                                float scale = fitWidth / viewWidth;
                                ccwAnimatorSet = new AnimatorSet();
                                ccwAnimatorSet.setDuration(100);
                                ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(rotateImageView, "scaleX", 1.0f, 1.0f / scale);
                                ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(rotateImageView, "scaleY", 1.0f, 1.0f / scale);
                                rotateCcwAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 180f, 90f);
                                ccwAnimatorSet.play(objectAnimatorX).with(objectAnimatorY).with(rotateCcwAnimator);
                                ccwAnimatorSet.start();
                            } else {
                                viewHeight = rotateImageView.getHeight();
                                float scale = viewHeight / fitHeight;
                                ccwAnimatorSet = new AnimatorSet();
                                ccwAnimatorSet.setDuration(100);
                                ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(rotateImageView, "scaleX", 1.0f, scale);
                                ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(rotateImageView, "scaleY", 1.0f, scale);
                                rotateCcwAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 180f, 90f);
                                ccwAnimatorSet.play(objectAnimatorX).with(objectAnimatorY).with(rotateCcwAnimator);
                                ccwAnimatorSet.start();
                            }
                            counterRotationStep++;
                            break;
                        // The last backward turn ends exactly at 0°, so no snap-back animation is
                        // started and the counter simply returns to 0.
                        case 3:
                            if (fitHeight == fitWidth) {
                                rotateCcwAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 90f, 0f);
                                rotateCcwAnimator.setDuration(100);
                                rotateCcwAnimator.start();
                            } else if (fitWidth > fitHeight) {
                                viewWidth = rotateImageView.getWidth();
                                float scale = fitWidth / viewWidth;
                                ccwAnimatorSet = new AnimatorSet();
                                ccwAnimatorSet.setDuration(100);
                                ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(rotateImageView, "scaleX", 1.0f / scale, 1.0f);
                                ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(rotateImageView, "scaleY", 1.0f / scale, 1.0f);
                                rotateCcwAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 90f, 0f);
                                ccwAnimatorSet.play(objectAnimatorX).with(objectAnimatorY).with(rotateCcwAnimator);
                                ccwAnimatorSet.start();
                            } else {
                                viewHeight = rotateImageView.getHeight();
                                float scale = viewHeight / fitHeight;
                                ccwAnimatorSet = new AnimatorSet();
                                ccwAnimatorSet.setDuration(100);
                                ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(rotateImageView, "scaleX", scale, 1.0f);
                                ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(rotateImageView, "scaleY", scale, 1.0f);
                                rotateCcwAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 90f, 0f);
                                ccwAnimatorSet.play(objectAnimatorX).with(objectAnimatorY).with(rotateCcwAnimator);
                                ccwAnimatorSet.start();
                            }
                            counterRotationStep = 0;
                            break;
                    }
                }
                if (activity != null) {

                    if (activity.bottomBar != null) {
                        activity.bottomBar.setVisibility(View.VISIBLE);
                    }
                }

                if (rotateCwButton != null)
                    rotateCwButton.setImageResource(R.drawable.ic_rotate_cw);
                if (rotateCcwButton != null)
                    rotateCcwButton.setImageResource(R.drawable.ic_rotate_ccw_selected);
                if (horizontalMirrorButton != null)
                    horizontalMirrorButton.setImageResource(R.drawable.ic_horizontal_mirror);
                if (verticalMirrorButton != null)
                    verticalMirrorButton.setImageResource(R.drawable.ic_vertical_mirror);
            } catch (Exception ex) {
            }
        } else if (v == horizontalMirrorButton) {
            // Flips the preview's current bitmap with scale (-1, 1) and records the same flip in
            // mirrorMatrix. Two taps cancel in the matrix because -1 × -1 = 1.
            try {
                if (rotateImageView != null) {
                    // mirror the view's bitmap left to right
                    Matrix matrix = new Matrix();
                    matrix.postScale(-1.0f, 1.0f);
                    // postConcat appends this flip after the earlier ones, which is the order
                    // applyRotation replays on the source bitmap.
                    mirrorMatrix.postConcat(matrix);
                    // The flip goes onto rotateImageView.bitmap, which already holds the earlier
                    // flips. The source in the bitmap field stays unflipped for applyRotation. The
                    // new bitmap has the same width and height as the old one.
                    rotateImageView.bitmap = Bitmap.createBitmap(rotateImageView.bitmap, 0, 0,
                            rotateImageView.bitmap.getWidth(), rotateImageView.bitmap.getHeight(), matrix, true);
                    rotateImageView.setImageBitmap(rotateImageView.bitmap);
                }
                if (activity != null) {
                    if (activity.bottomBar != null) {
                        activity.bottomBar.setVisibility(View.VISIBLE);
                    }
                }

                if (rotateCwButton != null)
                    rotateCwButton.setImageResource(R.drawable.ic_rotate_cw);
                if (rotateCcwButton != null)
                    rotateCcwButton.setImageResource(R.drawable.ic_rotate_ccw);
                if (horizontalMirrorButton != null)
                    horizontalMirrorButton.setImageResource(R.drawable.ic_horizontal_mirror_selected);
                if (verticalMirrorButton != null)
                    verticalMirrorButton.setImageResource(R.drawable.ic_vertical_mirror);
            } catch (Exception ex) {
            }
        } else if (v == verticalMirrorButton) {
            // Works like the horizontal flip but with scale (1, -1). Horizontal and vertical flips
            // are both diagonal matrices, so their order in mirrorMatrix does not change the
            // result.
            try {
                if (rotateImageView != null) {
                    // mirror the view's bitmap top to bottom
                    Matrix matrix = new Matrix();
                    matrix.postScale(1.0f, -1.0f);
                    mirrorMatrix.postConcat(matrix);
                    rotateImageView.bitmap = Bitmap.createBitmap(rotateImageView.bitmap, 0, 0,
                            rotateImageView.bitmap.getWidth(), rotateImageView.bitmap.getHeight(), matrix, true);
                    rotateImageView.setImageBitmap(rotateImageView.bitmap);
                }
                if (activity != null) {
                    if (activity.bottomBar != null) {
                        activity.bottomBar.setVisibility(View.VISIBLE);
                    }
                }

                if (rotateCwButton != null)
                    rotateCwButton.setImageResource(R.drawable.ic_rotate_cw);
                if (rotateCcwButton != null)
                    rotateCcwButton.setImageResource(R.drawable.ic_rotate_ccw);
                if (horizontalMirrorButton != null)
                    horizontalMirrorButton.setImageResource(R.drawable.ic_horizontal_mirror);
                if (verticalMirrorButton != null)
                    verticalMirrorButton.setImageResource(R.drawable.ic_vertical_mirror_selected);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, so onProgressChanged ignores
     * progress set outside a drag.
     */
    private boolean tracking;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Waits 500 ms after release, then hides the angle text and shows the bottom bar again.
        // The delay is posted on the text view, so it runs on the UI thread.
        tracking = false;
        if (progressText != null) {
            progressText.postDelayed(new Runnable() {

                @Override
                public void run() {
                    progressText.setVisibility(View.GONE);
                    if (activity != null) {
                        if (activity.bottomBar != null) {
                            activity.bottomBar.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }, 500);
        }
    }

    /**
     * Maps progress to a tilt of progress − 45 degrees: 45 gives 0, 60 gives 15 and 30 gives -15.
     * The tilt goes into rotateImageView.rotation, the view is redrawn through postInvalidate, and
     * the text shows the same number. Only user drags count.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        if (fromUser) {
            if (tracking) {
                // Progress 45 is the neutral point and is written as 0 directly; this equals
                // progress − 45 either way.
                if (progress == 45) {
                    rotateImageView.rotation = 0;
                    rotateImageView.postInvalidate();
                    if (progressText != null) {
                        progressText.setVisibility(View.VISIBLE);
                        progressText.setText(String.valueOf("0"));
                    }
                } else {
                    rotateImageView.rotation = progress - 45;
                    rotateImageView.postInvalidate();
                    if (progressText != null) {
                        progressText.setVisibility(View.VISIBLE);
                        progressText.setText(String.valueOf(progress - 45));
                    }
                }
            }
        }
    }

    /**
     * 打开旋转面板
     */
    public final void onShow() {
        // Runs the show logic at once on the calling thread, because run() is called directly
        // rather than posted.
        new RotateViewShowRunnable(this).run();
    }

    /**
     * 确认旋转：将旋转步数、镜像和微调角度写入编辑图片
     */
    public final void applyRotation() {
        // Net quarter turns in degrees. After any click one counter is 0, so this gives 90, 180 or
        // 270 for clockwise turns and -90, -180 or -270 for counter-clockwise ones.
        int degrees = (rotationStep - counterRotationStep) * 90;
        // Odd quarters swap width and height. Java's % keeps the sign, so -90 % 180 is -90 rather
        // than 0, and counter-clockwise odd turns swap too. Example: a 400×300 source turned 90°
        // gives a 300×400 output.
        int width = degrees % 180 == 0 ? bitmap.getWidth() : bitmap.getHeight();
        int height = degrees % 180 == 0 ? bitmap.getHeight() : bitmap.getWidth();
        // 与预览相同：绕中心镜像、放大、旋转
        float scale = Math.abs(rotateImageView.rotation) / 45f + 1.0f;
        // Post-operations apply in order to each source point: move the centre to the origin,
        // mirror, scale, rotate by the quarter turns plus the tilt, then move to the output
        // centre. For the 400×300 source at 90°, corner (0,0) goes to (-200,-150), rotates to
        // (150,-200) and lands at (300,0), inside the 300×400 output.
        Matrix matrix = new Matrix();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postConcat(mirrorMatrix);
        matrix.postScale(scale, scale);
        matrix.postRotate(degrees + rotateImageView.rotation);
        // Uses the output size rather than the source size, so the image stays centred when width
        // and height are swapped.
        matrix.postTranslate(width / 2f, height / 2f);
        // The new ARGB_8888 bitmap starts fully transparent, so any area the drawing does not
        // reach stays transparent.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // FILTER_BITMAP_FLAG smooths the pixels when they are scaled and rotated.
        new Canvas(result).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        activity.showBitmap(result);
        // Must be set before closeRotatePanel runs; otherwise that method would replace the result
        // with the source bitmap.
        saved = true;
        closeRotatePanel();
    }

    /**
     * 关闭旋转面板
     */
    public final void closeRotatePanel() {
        // Returns the activity to its main mode and page. When nothing was applied, the source
        // bitmap is shown again, which discards the preview's turns and flips.
        activity.editMode = 0;
        activity.viewPager.setCurrentItem(EditImageActivity.INDEX_MAIN);
        // saved is true only when applyRotation led here; both branches show the toolbar.
        if (saved) {
            activity.toolbarLayout.setVisibility(View.VISIBLE);
        } else {
            // 旋转当前编辑图片为原始图片
            activity.showBitmap(bitmap);
            activity.toolbarLayout.setVisibility(View.VISIBLE);
        }
        activity.mainImage.setVisibility(View.VISIBLE);

        // The preview is hidden before the resets below, so they take effect off screen.
        if (rotateImageView != null) {
            rotateImageView.releaseBitmap();
            rotateImageView.setVisibility(View.GONE);
        }

        // Returns the preview to 0° and scale 1 for the next session. An even quarter needs no
        // scale change, because 180° already sits at scale 1.
        if (rotationStep != 0) {
            switch (rotationStep) {
                case 1:
                    if (fitHeight == fitWidth) {
                        // The square case jumps back with zero duration; the two resize cases
                        // animate scale and rotation back over 100 ms.
                        rotateAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 90f, 0f);
                        rotateAnimator.setDuration(0);
                        rotateAnimator.start();
                    } else if (fitWidth > fitHeight) {
                        viewWidth = rotateImageView.getWidth();
                        float scale = fitWidth / viewWidth;
                        cwAnimatorSet = new AnimatorSet();
                        cwAnimatorSet.setDuration(100);
                        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(rotateImageView, "scaleX", 1.0f / scale, 1.0f);
                        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(rotateImageView, "scaleY", 1.0f / scale, 1.0f);
                        rotateAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 90f, 0f);
                        cwAnimatorSet.play(objectAnimatorX).with(objectAnimatorY).with(rotateAnimator);
                        cwAnimatorSet.start();
                    } else {
                        viewHeight = rotateImageView.getHeight();
                        float scale = viewHeight / fitHeight;
                        cwAnimatorSet = new AnimatorSet();
                        cwAnimatorSet.setDuration(100);
                        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(rotateImageView, "scaleX", scale, 1.0f);
                        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(rotateImageView, "scaleY", scale, 1.0f);
                        rotateAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 90f, 0f);
                        cwAnimatorSet.play(objectAnimatorX).with(objectAnimatorY).with(rotateAnimator);
                        cwAnimatorSet.start();
                    }
                    break;
                case 2:
                    // 180° shares scale 1 with 0°, so only rotation is reset, in a single
                    // zero-duration step.
                    rotateAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 180f, 0f);
                    rotateAnimator.setDuration(0);
                    rotateAnimator.start();
                    break;
                case 3:
                    if (fitHeight == fitWidth) {
                        rotateAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 270f, 0f);
                        rotateAnimator.setDuration(0);
                        rotateAnimator.start();
                    } else if (fitWidth > fitHeight) {
                        viewWidth = rotateImageView.getWidth();
                        float scale = fitWidth / viewWidth;
                        cwAnimatorSet = new AnimatorSet();
                        cwAnimatorSet.setDuration(100);
                        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(rotateImageView, "scaleX", 1.0f / scale, 1.0f);
                        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(rotateImageView, "scaleY", 1.0f / scale, 1.0f);
                        rotateAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 270f, 0f);
                        cwAnimatorSet.play(objectAnimatorX).with(objectAnimatorY).with(rotateAnimator);
                        cwAnimatorSet.start();
                    } else {
                        viewHeight = rotateImageView.getHeight();
                        float scale = viewHeight / fitHeight;
                        cwAnimatorSet = new AnimatorSet();
                        cwAnimatorSet.setDuration(100);
                        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(rotateImageView, "scaleX", scale, 1.0f);
                        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(rotateImageView, "scaleY", scale, 1.0f);
                        rotateAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 270f, 0f);
                        cwAnimatorSet.play(objectAnimatorX).with(objectAnimatorY).with(rotateAnimator);
                        cwAnimatorSet.start();
                    }
                    break;
            }
            rotationStep = 0;
        }

        // Applies the same reset to counter-clockwise turns, starting from 360 − 90n degrees: 270°
        // for n = 1 and 90° for n = 3.
        if (counterRotationStep != 0) {
            switch (counterRotationStep) {
                case 1:
                    if (fitHeight == fitWidth) {
                        rotateCcwAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 270f, 0f);
                        rotateCcwAnimator.setDuration(100);
                        rotateCcwAnimator.start();
                    } else if (fitWidth > fitHeight) {
                        viewWidth = rotateImageView.getWidth();
                        float scale = fitWidth / viewWidth;
                        ccwAnimatorSet = new AnimatorSet();
                        ccwAnimatorSet.setDuration(100);
                        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(rotateImageView, "scaleX", 1.0f / scale, 1.0f);
                        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(rotateImageView, "scaleY", 1.0f / scale, 1.0f);
                        rotateCcwAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 270f, 0f);
                        ccwAnimatorSet.play(objectAnimatorX).with(objectAnimatorY).with(rotateCcwAnimator);
                        ccwAnimatorSet.start();
                    } else {
                        viewHeight = rotateImageView.getHeight();
                        float scale = viewHeight / fitHeight;
                        ccwAnimatorSet = new AnimatorSet();
                        ccwAnimatorSet.setDuration(100);
                        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(rotateImageView, "scaleX", scale, 1.0f);
                        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(rotateImageView, "scaleY", scale, 1.0f);
                        rotateCcwAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 270f, 0f);
                        ccwAnimatorSet.play(objectAnimatorX).with(objectAnimatorY).with(rotateCcwAnimator);
                        ccwAnimatorSet.start();
                    }
                    break;
                case 2:
                    // Like the clockwise 180° case, only rotation is reset, with no scale change.
                    rotateCcwAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 180f, 0f);
                    rotateCcwAnimator.setDuration(0);
                    rotateCcwAnimator.start();
                    break;
                case 3:
                    if (fitHeight == fitWidth) {
                        rotateCcwAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 90f, 0f);
                        rotateCcwAnimator.setDuration(0);
                        rotateCcwAnimator.start();
                    } else if (fitWidth > fitHeight) {
                        viewWidth = rotateImageView.getWidth();
                        float scale = fitWidth / viewWidth;
                        ccwAnimatorSet = new AnimatorSet();
                        ccwAnimatorSet.setDuration(100);
                        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(rotateImageView, "scaleX", 1.0f / scale, 1.0f);
                        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(rotateImageView, "scaleY", 1.0f / scale, 1.0f);
                        rotateCcwAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 90f, 0f);
                        ccwAnimatorSet.play(objectAnimatorX).with(objectAnimatorY).with(rotateCcwAnimator);
                        ccwAnimatorSet.start();
                    } else {
                        viewHeight = rotateImageView.getHeight();
                        float scale = viewHeight / fitHeight;
                        ccwAnimatorSet = new AnimatorSet();
                        ccwAnimatorSet.setDuration(100);
                        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(rotateImageView, "scaleX", scale, 1.0f);
                        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(rotateImageView, "scaleY", scale, 1.0f);
                        rotateCcwAnimator = ObjectAnimator.ofFloat(rotateImageView, "rotation", 90f, 0f);
                        ccwAnimatorSet.play(objectAnimatorX).with(objectAnimatorY).with(rotateCcwAnimator);
                        ccwAnimatorSet.start();
                    }
                    break;
            }
            counterRotationStep = 0;
        }

        // Hides the panel's views and clears per-session state, so the next session starts with no
        // flips, no pending save and plain icons.
        activity.operatePanel.setVisibility(View.GONE);
        activity.titleText.setText("");
        activity.bottomBar.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.GONE);
        // Cleared only after the saved check above has run; clearing it earlier would make
        // applyRotation's result be replaced by the source.
        saved = false;
        // Drops flips that were not applied; the next applyRotation sees only flips made after
        // this point.
        mirrorMatrix.reset();
        // Resets all four icons to their unselected state, undoing whatever highlight the last
        // click set.
        rotateCwButton.setImageResource(R.drawable.ic_rotate_cw);
        rotateCcwButton.setImageResource(R.drawable.ic_rotate_ccw);
        horizontalMirrorButton.setImageResource(R.drawable.ic_horizontal_mirror);
        verticalMirrorButton.setImageResource(R.drawable.ic_vertical_mirror);
    }
}
