/*
 * Drives the border editing panel. It borrows the bottom bar, border list and BorderView from the
 * host activity, and turns two sliders into the border width and corner radius on that view.
 * onActivityCreated must run first, because it assigns the views that onShow, applyBorder and
 * reset use. onShow fills a horizontal list and posts a BorderViewShowRunnable that sets up the
 * preview. applyBorder pushes the composed bitmap into the activity, and reset then returns to the
 * main screen. hasModified decides whether reset puts the original bitmap back.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.sticker.BorderAdapter;
import com.brinelin.imageeditlibrary.editimage.view.BorderView;

public class BorderFragment extends BaseEditFragment implements SeekBar.OnSeekBarChangeListener {
    public static final String TAG = "com.brinelin.imageeditlibrary.editimage.fragment.f";
    private View rootView;
    public LinearLayout bottomBar;
    public RecyclerView recyclerView;
    public BorderView borderView;
    LinearLayoutManager layoutManager;
    BorderAdapter adapter;
    /**
     * Set to true by applyBorder just before it calls reset. reset reads it to keep the composed
     * result instead of restoring originalBitmap, then clears it.
     */
    public boolean hasModified;
    private BitmapFactory.Options decodeOptions;
    private FrameLayout borderTouchLayout;//边框宽度; 滑动条touchLayout
    private FrameLayout cornerTouchLayout;//圆角; 滑动条touchLayout
    public SeekBar borderSeekBar;//边框宽度; seekBar
    public SeekBar cornerSeekBar;//圆角; seekBar
    private LinearLayout borderBackground;
    public static BorderFragment newInstance() {
        return new BorderFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is cached, so a recreated view returns the same views, which still
        // hold the listeners wired in onActivityCreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_image_border, null);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no attached activity nothing is wired up, and the view and list fields stay null.
        if (activity != null) {
            bottomBar = activity.borderBottomBar;
            recyclerView = activity.borderRecyclerView;
            borderView = activity.borderView;
            borderTouchLayout = (FrameLayout) rootView.findViewById(R.id.seekbar_border_touch_layout);
            cornerTouchLayout = (FrameLayout) rootView.findViewById(R.id.seekbar_corner_touch_layout);
            borderSeekBar = (SeekBar) rootView.findViewById(R.id.seekbar_border);
            // The listeners are only attached further down, so resetting both bars to 0 here does
            // not reach onProgressChanged.
            borderSeekBar.setProgress(0);
            cornerSeekBar = (SeekBar) rootView.findViewById(R.id.seekbar_corner);
            cornerSeekBar.setProgress(0);
            borderBackground = (LinearLayout) rootView.findViewById(R.id.border_background);

            // Tapping the background flips the bottom bar between VISIBLE and GONE. An INVISIBLE
            // bar is left as it is.
            borderBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    if (bottomBar != null) {
                        if (bottomBar.getVisibility() == View.VISIBLE) {
                            bottomBar.setVisibility(View.GONE);
                        } else if (bottomBar.getVisibility() == View.GONE) {
                            bottomBar.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            // Lets a finger anywhere in the larger frame drive the seekbar. y is pinned to the
            // bar's vertical centre and x is shifted by the bar's left edge, then clamped to [0,
            // width]. With left 40 and width 200, a touch at x 20 becomes 0 and a touch at 300
            // becomes 200.
            borderTouchLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(final View view, final MotionEvent event) {
                    Rect seekBarRect = new Rect();
                    borderSeekBar.getHitRect(seekBarRect);
                    float centerY = seekBarRect.top + seekBarRect.height() / 2;
                    float x = event.getX() - seekBarRect.left;
                    if (x < 0) {
                        x = 0;
                    } else if (x > seekBarRect.width()) {
                        x = seekBarRect.width();
                    }
                    MotionEvent evt = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event
                        .getAction(), x, centerY, event.getMetaState());
                    boolean handled = borderSeekBar.onTouchEvent(evt);
                    // The copy from obtain must be recycled here. The incoming event itself is
                    // left alone.
                    evt.recycle();
                    return handled;
                }
            });
            // Uses the same clamp-and-forward mapping as the border bar, aimed at the corner
            // seekbar.
            cornerTouchLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(final View view, final MotionEvent event) {
                    Rect seekBarRect = new Rect();
                    cornerSeekBar.getHitRect(seekBarRect);
                    float centerY = seekBarRect.top + seekBarRect.height() / 2;
                    float x = event.getX() - seekBarRect.left;
                    if (x < 0) {
                        x = 0;
                    } else if (x > seekBarRect.width()) {
                        x = seekBarRect.width();
                    }
                    MotionEvent evt = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event
                        .getAction(), x, centerY, event.getMetaState());
                    boolean handled = cornerSeekBar.onTouchEvent(evt);
                    evt.recycle();
                    return handled;
                }
            });
            borderSeekBar.setOnSeekBarChangeListener(this);
            cornerSeekBar.setOnSeekBarChangeListener(this);

            // Full-resolution decoding (sample size 1) into 16-bit RGB_565, which has no alpha
            // channel.
            decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = 1;
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;

        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {

    }

    /**
     * Both bars share this listener and are told apart by identity. Programmatic changes count
     * too, because the third argument is not checked. Border progress is used as the size
     * directly. Corner progress is multiplied by 4, so 10 gives a radius of 40.
     */
    @Override
    public void onProgressChanged(final SeekBar seekBar, final int i, final boolean b) {
        if (seekBar == borderSeekBar) {
            if (borderView != null) {
                borderView.setSize(i);
            }
        } else if (seekBar == cornerSeekBar) {
            if (borderView != null) {
                borderView.setRadius(i * 4);
            }
        }
    }

    /**
     * 打开边框面板：填充列表，显示边框预览
     */
    public final void onShow() {
        // A new layout manager and adapter are built on every show, because reset drops the
        // adapter. The selection listener scrolls the list to whichever item is picked.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BorderAdapter(getContext(), borderView, new BorderSelectScrollListener(this));
        recyclerView.setAdapter(adapter);
        // The preview setup is posted to the main image, so it runs later on the UI thread rather
        // than inside this call.
        activity.mainImage.post(new BorderViewShowRunnable(this));
    }

    /**
     * 应用边框
     */
    public final void applyBorder() {
        // hasModified is set before reset, so reset keeps the composed bitmap on screen instead of
        // restoring the original.
        activity.showBitmap(borderView.getCompoundBitmap());
        hasModified = true;
        reset();
    }

    /**
     * 重置
     */
    public final void reset() {
        // editMode 0 plus the pager page INDEX_MAIN return the activity to its main menu.
        activity.editMode = 0;
        activity.viewPager.setCurrentItem(EditImageActivity.INDEX_MAIN);
        // Without an applied border, the original bitmap is shown again, which throws away the
        // preview.
        if (hasModified) {
            activity.mainImage.setVisibility(View.VISIBLE);
        } else {
            activity.showBitmap(activity.originalBitmap);
            activity.mainImage.setVisibility(View.VISIBLE);
        }
        if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
        }
        if (borderView != null) {
            // The border view is told to recycle its bitmaps and is then hidden. onShow's runnable
            // reassigns borderBitmap next time.
            borderView.recycleBitmaps();
            borderView.setVisibility(View.GONE);
        }
        activity.topLayout.setVisibility(View.GONE);
        activity.titleText.setText("");
        activity.editBottomBar.setVisibility(View.GONE);
        // Selection goes back to the first item and the adapter is dropped. The next onShow
        // creates a fresh one.
        if (adapter != null) {
            adapter.selectedPosition = 0;
            adapter.notifyDataSetChanged();
            adapter = null;
        }
        hasModified = false;
        activity.compareButton.setVisibility(View.GONE);
        activity.commitButton.setVisibility(View.GONE);
    }
}
