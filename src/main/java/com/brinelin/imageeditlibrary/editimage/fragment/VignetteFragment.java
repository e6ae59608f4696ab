/*
 * Drives the vignette edit screen, where two tabs choose whether a shared seek bar adjusts
 * vignette intensity or feather, and each progress change is mapped and pushed to the activity's
 * vignette view. The seek bar, its panel, its touch strip and its close button belong to the
 * activity and are wired here in onActivityCreated. onShow and resetState therefore assume that
 * method has run with a non-null activity. onShow opens the menu with intensity selected, and
 * resetState returns the activity to its main view with the default tab styles and slider
 * position.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Rect;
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
import com.brinelin.imageeditlibrary.editimage.view.VignetteImageView;

public class VignetteFragment extends BaseEditFragment implements SeekBar.OnSeekBarChangeListener {
    public static final String TAG = "com.brinelin.imageeditlibrary.editimage.fragment.q";

    private View rootView;
    /**
     * True when the slider edits intensity and false when it edits feather; onProgressChanged
     * reads it to route each change.
     */
    private boolean intensitySelected;
    public VignetteImageView vignetteView;


    LinearLayout intensityLayout;
    private LinearLayout featherLayout, panelLayout;
    private ImageView intensityIcon, featherIcon;
    private TextView intensityText, featherText;
    private FrameLayout touchLayout;
    private SeekBar seekBar;
    private View closeButton;


    public static VignetteFragment newInstance() {
        return new VignetteFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and reused on later calls, and it is inflated without a
        // parent.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_edit_image_vignette, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (activity != null) {
            vignetteView = activity.vignetteView;

            // 初始化底部面板
            intensityLayout = rootView.findViewById(R.id.vignette_intensity);
            featherLayout = rootView.findViewById(R.id.vignette_feather);

            intensityIcon = rootView.findViewById(R.id.intensity_image);
            intensityText = rootView.findViewById(R.id.intensity_text);
            featherIcon = rootView.findViewById(R.id.feather_image);
            featherText = rootView.findViewById(R.id.feather_text);

            // 点击事件
            intensityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set before setProgress, so the progress callback that
                    // setProgress fires when the value changes goes to the intensity setter; 57
                    // maps to intensity 14.
                    intensitySelected = true;
                    panelLayout.setVisibility(View.VISIBLE);
                    seekBar.setProgress(57);

                    intensityIcon.setImageResource(R.drawable.vignette_intensity_select_icon);
                    intensityText.setTextColor(0xFFF06761);
                    featherIcon.setImageResource(R.drawable.vignette_feather_icon);
                    featherText.setTextColor(0xFFFFFFFF);

                    activity.adjustLayout.setVisibility(View.VISIBLE);
                }
            });
            featherLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same order as the intensity tab: the flag is cleared first, so 70 is applied
                    // as feather, giving 1.0 - 0.70 = 0.3.
                    intensitySelected = false;
                    panelLayout.setVisibility(View.VISIBLE);
                    seekBar.setProgress(70);

                    featherIcon.setImageResource(R.drawable.vignette_feather_select_icon);
                    featherText.setTextColor(0xFFF06761);
                    intensityIcon.setImageResource(R.drawable.vignette_intensity_icon);
                    intensityText.setTextColor(0xFFFFFFFF);

                    activity.adjustLayout.setVisibility(View.VISIBLE);
                }
            });

            // panelLayout and seekBar are assigned here, after the tab listeners above that use
            // them; those listeners read the fields only when clicked.
            panelLayout = activity.seekBarLayout;
            touchLayout = activity.seekBarTouchLayout;
            closeButton = activity.seekBarCloseButton;
            seekBar = activity.seekBar;

            // 关闭面板
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    panelLayout.setVisibility(View.GONE);
                }
            });

            // 将触摸事件转发给进度条，横坐标限制在进度条范围内
            touchLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The strip is wider than the slider, so x is made relative to the slider's
                    // left edge and clamped to its width, and y is pinned to its vertical center.
                    // Example: left 40, width 600, a touch at x 700 gives 660, which is clamped to
                    // 600.
                    final Rect bounds = new Rect();
                    seekBar.getHitRect(bounds);
                    float centerY = bounds.top + bounds.height() / 2;
                    float x = event.getX() - bounds.left;
                    x = x < 0 ? 0 : x;
                    x = x > bounds.width() ? bounds.width() : x;
                    // The copy from obtain is recycled after the slider handles it; the original
                    // event is not altered.
                    MotionEvent ev = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, centerY, event.getMetaState());
                    boolean handled = seekBar.onTouchEvent(ev);
                    ev.recycle();
                    return handled;
                }
            });

            seekBar.setOnSeekBarChangeListener(this);

            // 底板拦截触摸事件
            panelLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    /**
     * 打开暗角面板
     */
    public final void onShow() {
        // Posting runs the menu opening later on the UI thread, not inside this call.
        activity.mainImage.post(new VignetteMenuShowRunnable(this));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Progress p gives intensity 2p - 100, so 0 becomes -100, 50 becomes 0 and 57 becomes 14.
        // Feather is 1 - p/100 and falls as p rises, so 70 becomes 0.3.
        if (intensitySelected) {
            vignetteView.setVignetteIntensity(progress * 2 - 100);
        } else {
            vignetteView.setVignetteFeather(1.0f - progress / 100f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }


    /**
     * 重置编辑状态
     */
    public final void resetState() {
        // Edit mode 0 and the main pager page return the activity to its non-editing state, with
        // the main image shown in place of the vignette view.
        activity.editMode = 0;
        activity.viewPager.setCurrentItem(EditImageActivity.INDEX_MAIN);
        activity.mainImage.setVisibility(View.VISIBLE);
        vignetteView.setVisibility(View.GONE);
        activity.operationLayout.setVisibility(View.GONE);
        activity.titleText.setText("");

        panelLayout.setVisibility(View.GONE);
        intensityIcon.setImageResource(R.drawable.vignette_intensity_icon);
        intensityText.setTextColor(0xFFFFFFFF);
        featherIcon.setImageResource(R.drawable.vignette_feather_icon);
        featherText.setTextColor(0xFFFFFFFF);
        // When the value changes, setProgress triggers onProgressChanged, so this also re-applies
        // the default of the last selected tab to the vignette view; intensitySelected keeps its
        // value.
        if (intensitySelected) {
            seekBar.setProgress(57);
        } else {
            seekBar.setProgress(70);
        }

        activity.adjustLayout.setVisibility(View.GONE);

        activity.subMenuLayout.setVisibility(View.GONE);
        activity.vignetteMenuLayout.setVisibility(View.GONE);
    }
}
