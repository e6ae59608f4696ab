/*
 * Runs the tilt-shift blur mode. onActivityCreated takes the activity's option panel, touch
 * overlay, radius label, seek bar and tilt-shift view and attaches the listeners. onShow replaces
 * the main image with the tilt-shift view and starts that view's init runnable on a new thread
 * while a loading dialog is shown. The two mode buttons update their highlight and the view's
 * mode, and the seek bar sets the blur radius to one tenth of its progress when a drag ends.
 * BlurBitmapTask draws the view's tilt-shift bitmap over the original off the main thread, shows
 * the result and calls reset, which restores the main menu and the default values.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.common.dialog.DialogHelper;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.view.TiltShiftImageView;

public class TiltShiftFragment extends BaseEditFragment implements View.OnClickListener {

    public static final String TAG = "com.brinelin.imageeditlibrary.editimage.fragment.p";

    private View rootView;
    private TiltShiftImageView tiltShiftView;
    LinearLayout radialLayout;
    private LinearLayout linearLayout;
    public LinearLayout optionPanel;
    public FrameLayout touchOverlay;
    private ImageView radialImage;
    private TextView radialText;
    private ImageView linearImage;
    private TextView linearText;
    public TextView radiusText;
    public SeekBar blurSeekBar;
    /**
     * Fades the radius label out over 500 ms and then hides it. It is posted 500 ms after a drag
     * ends, and any new user progress change cancels it.
     */
    private Runnable hideRadiusRunnable = new Runnable() {
        @Override
        public void run() {
            AlphaAnimation fadeAnim = new AlphaAnimation(1, 0);
            fadeAnim.setDuration(500);
            radiusText.startAnimation(fadeAnim);
            radiusText.setVisibility(View.GONE);
        }
    };

    public static TiltShiftFragment newInstance() {
        return new TiltShiftFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and reused; a null parent means the container's layout params are not
        // applied.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_image_tilt_shift, null);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All setup is skipped when the activity is null. onShow, onClick and reset use these
        // fields, so they depend on this block having run.
        if (activity != null) {
            optionPanel = activity.tiltShiftPanel;
            touchOverlay = activity.touchOverlay;
            radiusText = activity.radiusLabel;
            blurSeekBar = activity.blurSeekBar;
            tiltShiftView = activity.tiltShiftView;
            tiltShiftView.setActivity(activity);
            radialLayout = rootView.findViewById(R.id.tiltshift_radial);
            linearLayout = rootView.findViewById(R.id.tiltshift_linear);
            radialImage = rootView.findViewById(R.id.radial_image);
            radialText = rootView.findViewById(R.id.radial_text);
            linearImage = rootView.findViewById(R.id.linear_image);
            linearText = rootView.findViewById(R.id.linear_text);
            radialLayout.setOnClickListener(this);
            linearLayout.setOnClickListener(this);
            blurSeekBar.setOnSeekBarChangeListener(new BlurSeekBarListener());
     
            // Forwards touches on the overlay to the seek bar, clamped to its width
            touchOverlay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Only x follows the finger; y is fixed at the bar's vertical middle. Example:
                    // a hit rect with left 40, top 100, width 600 and height 40 gives y = 120; a
                    // touch at x = 20 becomes -20 and is clamped to 0, and a touch at x = 700
                    // becomes 660 and is clamped to 600.
                    Rect rect = new Rect();
                    blurSeekBar.getHitRect(rect);
                    float y = (float) ((rect.top) + (rect.height()/2));
                    float x = motionEvent.getX() - (float) rect.left;
                    if (x < 0) {
                        x = 0;
                    } else if (x > rect.width()) {
                        x = rect.width();
                    }
                    MotionEvent event = MotionEvent.obtain(motionEvent.getDownTime(), motionEvent.getEventTime(), motionEvent.getAction(), x, y, motionEvent.getMetaState());
                    boolean handled = blurSeekBar.onTouchEvent(event);
                    // The obtained copy is recycled after dispatch. The seek bar's return value is
                    // passed back, so the overlay consumes the gesture whenever the bar does.
                    event.recycle();
                    return handled;
                }
            });
            // The option panel hides while a finger is down on the image and shows again when it
            // lifts.
            tiltShiftView.setTiltShiftImageViewTouchListener(new TiltShiftImageView.OnTiltShiftTouchListener() {
                @Override
                public void onTouchDown() {
                    if (optionPanel != null && optionPanel.getVisibility() == View.VISIBLE) {
                        optionPanel.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onTouchUp() {
                    if (optionPanel != null && optionPanel.getVisibility() == View.GONE) {
                        optionPanel.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * 打开移轴面板：在图片上启动虚焦
     */
    public final void onShow() {
        // The tilt-shift view is given the original bitmap as its source and its displayed image,
        // and it acts as its own touch listener. The main image is hidden while this view is
        // shown.
        tiltShiftView.sourceBitmap = activity.originalBitmap;
        tiltShiftView.setImageBitmap(activity.originalBitmap);
        tiltShiftView.setOnTouchListener(tiltShiftView);
        tiltShiftView.setVisibility(View.VISIBLE);
        activity.mainImage.setVisibility(View.GONE);
        optionPanel.setVisibility(View.VISIBLE);
        tiltShiftView.loadingDialog.show();
        // Each call creates and starts a new thread and overwrites the view's reference to the
        // previous one.
        tiltShiftView.workerThread = new Thread(tiltShiftView.initRunnable);
        tiltShiftView.workerThread.start();
    }

    @Override
    public void onClick(View view) {
        // Each button highlights its own icon and label and resets the other's. Clicks from any
        // other view return before the bottom bar is shown.
        if (view == radialLayout) {
            radialImage.setImageResource(R.drawable.tiltshift_radial_select_icon);
            radialText.setTextColor(0xFFF06761);
            linearImage.setImageResource(R.drawable.tiltshift_linear_icon);
            linearText.setTextColor(Color.WHITE);
            tiltShiftView.setPreviewMode();
        } else if (view == linearLayout) {
            radialImage.setImageResource(R.drawable.tiltshift_radial_icon);
            radialText.setTextColor(Color.WHITE);
            linearImage.setImageResource(R.drawable.tiltshift_linear_select_icon);
            linearText.setTextColor(0xFFF06761);
            // The mode changes only when the manager exists; otherwise only the icons and colors
            // change.
            if (tiltShiftView.tiltShiftManager != null) {
                tiltShiftView.tiltShiftManager.setMode(1);
            }
        } else {
            return;
        }
        activity.editBottomBar.setVisibility(View.VISIBLE);
    }
    
    /**
     * Restores the defaults. Blur radius 5 and seek bar progress 50 agree with the one-tenth
     * mapping (50 × 0.1 = 5). Any exception stops the remaining steps without notice.
     */
    public final void reset() {
        try {
            this.activity.editMode = 0;
            this.activity.viewPager.setCurrentItem(EditImageActivity.INDEX_MAIN);
            activity.toolbarLayout.setVisibility(View.VISIBLE);
            activity.mainImage.setVisibility(View.VISIBLE);
            if (this.tiltShiftView != null) {
                this.tiltShiftView.setDefaultMode();
                this.tiltShiftView.blurRadius = 5;
                // A progress change made in code arrives in onProgressChanged with fromUser false,
                // so the radius label is left alone.
                this.blurSeekBar.setProgress(50);
                this.tiltShiftView.release();
                this.tiltShiftView.setVisibility(View.GONE);
            }
            this.activity.topLayout.setVisibility(View.GONE);
            this.activity.titleText.setText("");
            this.radialImage.setImageResource(R.drawable.tiltshift_radial_icon);
            this.radialText.setTextColor(Color.WHITE);
            this.linearImage.setImageResource(R.drawable.tiltshift_linear_icon);
            this.linearText.setTextColor(Color.WHITE);
            this.activity.editBottomBar.setVisibility(View.GONE);
            this.optionPanel.setVisibility(View.GONE);
            this.radiusText.setVisibility(View.GONE);
            return;
        } catch (Exception e) {
         
        }
    }

    /**
     * While dragging, the label shows the raw progress; the radius itself is applied only when the
     * drag stops.
     */
    final class BlurSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
            // Example: progress 37 gives 3.7, which the cast truncates to 3; any progress below 10
            // gives radius 0.
            tiltShiftView.setBlurRadius((int) (((float) seekBar.getProgress()) * 0.1f));
            radiusText.postDelayed(hideRadiusRunnable, 500);
        }

        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress set in code, such as the reset to 50, doesn't touch the label.
            if (!fromUser) {
                return;
            }
            // Cancelling the pending fade keeps the label visible while the user drags.
            radiusText.removeCallbacks(hideRadiusRunnable);
            // 8 is the value of View.GONE.
            if (radiusText.getVisibility() == 8) {
                radiusText.setVisibility(View.VISIBLE);
            }
            radiusText.setText(String.valueOf(progress));
        }

    }


    public final class BlurBitmapTask extends AsyncTask<Bitmap, Void, Bitmap> {
        @Override
        protected final Bitmap doInBackground(Bitmap[] bitmaps) {
            // A null or recycled bitmap on either side makes the result null, which sends
            // onPostExecute down its error path.
            Bitmap blurBitmap = tiltShiftView.getTiltShiftBitmap();
            Bitmap originalBitmap = bitmaps[0];
            if (blurBitmap == null || blurBitmap.isRecycled() || originalBitmap == null || originalBitmap.isRecycled()) {
                return null;
            }
            int width = originalBitmap.getWidth();
            int height = originalBitmap.getHeight();
            // The output takes the original's size. ARGB_4444 stores two bytes per pixel with four
            // bits per channel.
            Bitmap combinedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(combinedBitmap);
            canvas.drawBitmap(originalBitmap, 0.0f, 0.0f, null);
            // A null source rectangle takes the whole blur bitmap, which is scaled to cover the
            // original; for example a 540×720 blur bitmap over a 1080×1440 original is stretched
            // two times in each direction.
            canvas.drawBitmap(blurBitmap, null, new Rect(0, 0, width, height), null);
            return combinedBitmap;
        }

        @Override
        protected final void onCancelled(Bitmap bitmap) {
            super.onCancelled(bitmap);
        }

        @Override
        protected final void onPostExecute(Bitmap resultBitmap) {
            super.onPostExecute(resultBitmap);
            // On failure the original bitmap goes back on screen and an error dialog is shown when
            // a host activity exists; reset runs on both paths.
            if (resultBitmap == null) {
                activity.showBitmap(activity.originalBitmap);
                reset();
                if (TiltShiftFragment.this.getActivity() != null) {
                    try {
                        DialogHelper.create(TiltShiftFragment.this.getActivity(), "Edit error").show();
                    } catch (Exception e) {
                    
                    }
                }
                return;
            }
            activity.showBitmap(resultBitmap);
            reset();
        }

        @Override
        protected final void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }
    }
}
