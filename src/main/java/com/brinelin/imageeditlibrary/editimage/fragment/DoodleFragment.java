/*
 * Drives the doodle panel. Paint and eraser buttons, a horizontal color list with a mosaic entry
 * and a stroke-width seek bar all act on a DoodleView that lives in the host activity's layout.
 * The public flags paintMode, eraserMode and mosaicMode hold the current tool; each handler
 * changes them and then calls applyMode, updatePaintUi or updateEraserUi to push the matching
 * DoodleView.Mode. onShow and every handler use views looked up in onActivityCreated. applyDoodle
 * runs a DoodleCallback over the original bitmap, and its onResult shows the outcome and resets
 * the activity to its main screen.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.imageanim.MySeekBarView;
import com.base.common.dialog.DialogHelper;
import com.base.common.util.DebugLog;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.sticker.ColorAdapter;
import com.brinelin.imageeditlibrary.editimage.task.ImageEditCallback;
import com.brinelin.imageeditlibrary.editimage.view.DoodleView;

public class DoodleFragment extends BaseEditFragment
        implements View.OnClickListener, ColorAdapter.OnColorSelectedListener {
    public static final String TAG = "com.brinelin.imageeditlibrary.editimage.fragment.i";
    /**
     * The handlers here never leave eraserMode and mosaicMode both true. Selecting mosaic also
     * sets paintMode, so the buttons treat mosaic drawing as a kind of painting.
     */
    public boolean paintMode = true;
    public boolean eraserMode = false;
    public boolean mosaicMode = false;
    boolean enabled = true;
    ImageView paintIcon;
    TextView paintLabel;
    ImageView eraserIcon;
    TextView eraserLabel;
    LinearLayout eraserButton;
    LinearLayout paintButton;
    View rootView;
    RecyclerView colorList;
    ColorAdapter colorAdapter;
    /**
     * Set when the eraser is picked while mosaic is active. The next paint click then returns to
     * mosaic and selects color entry 0 instead of matching the pen color.
     */
    private boolean restoreMosaic = false;
    public LinearLayout optionsPanel;

    public MySeekBarView strokeSeekBar;
    /**
     * Latest save task, kept so onDestroy can cancel it.
     */
    private DoodleCallback saveTask;
    public static DoodleFragment newInstance() {
        return new DoodleFragment();
    }

    /**
     * 涂鸦View
     */
    public DoodleView doodleView;
    /**
     * 父容器
     */
    public FrameLayout container;

    public DoodleFragment() {
    }

    /**
     * Save task built by applyDoodle, which copies the image view matrix into it before execute;
     * drawOnCanvas uses that matrix to place the doodle bitmap.
     */
    final class DoodleCallback extends ImageEditCallback {
        @Override
        public final void drawOnCanvas(Canvas canvas, Matrix matrix) {
            // Only translation and scale are read, and the translation is truncated, so a matrix
            // with MTRANS_X 12.7 translates by 12.
            float mImageMatrixVal[] = new float[9];
            matrix.getValues(mImageMatrixVal);
            int dx = (int) mImageMatrixVal[Matrix.MTRANS_X];
            int dy = (int) mImageMatrixVal[Matrix.MTRANS_Y];
            float scale_x = mImageMatrixVal[Matrix.MSCALE_X];
            float scale_y = mImageMatrixVal[Matrix.MSCALE_Y];
            // The save/restore pair keeps this translate and scale from affecting later drawing on
            // the same canvas.
            canvas.save();
            canvas.translate(dx, dy);
            canvas.scale(scale_x, scale_y);
            if (doodleView.getPaintBit() != null) {
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                RectF bm_rectF = activity.mainImage.getBitmapRect();
                // Drawn at the displayed bitmap rect's top-left, truncated to int, inside the
                // translated and scaled space.
                canvas.drawBitmap(doodleView.getPaintBit(), (int) bm_rectF.left, (int) bm_rectF.top, bitmapPaint);
            }
            canvas.restore();
        }

        @Override
        public final void onResult(Bitmap newBit) {
            // On success the doodle is cleared and the new bitmap shown. On null the original
            // bitmap is shown again and an error dialog follows. Both paths end in reset.
            if (newBit != null) {
                doodleView.clearDoodle();
                activity.showBitmap(newBit);
                reset();
            } else {
                activity.showBitmap(activity.originalBitmap);
                reset();
                // Skipped once the fragment is detached; any exception from showing the dialog is
                // ignored.
                if (getActivity() != null) {
                    try {
                        DialogHelper.create(getActivity(), "Edit error").show();
                    } catch (Exception ignored) {}
                }
            }
        }
    }
    Paint bitmapPaint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated only once and then reused.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_edit_image_doodle, null);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every handler below uses these views, so none may run before this method.
        paintButton = (LinearLayout) rootView.findViewById(R.id.paint_button);
        paintIcon = (ImageView) rootView.findViewById(R.id.paint_icon);
        paintLabel = (TextView) rootView.findViewById(R.id.paint_label);
        eraserButton = (LinearLayout) rootView.findViewById(R.id.eraser_button);
        eraserIcon = (ImageView) rootView.findViewById(R.id.eraser_icon);
        eraserLabel = (TextView) rootView.findViewById(R.id.eraser_label);
        paintButton.setOnClickListener(this);
        eraserButton.setOnClickListener(this);

        optionsPanel = (LinearLayout) rootView.findViewById(R.id.options_panel);
        colorList = (RecyclerView) rootView.findViewById(R.id.color_list);
        colorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new ColorAdapter(getContext(), this);
        colorList.setAdapter(colorAdapter);
        strokeSeekBar = (MySeekBarView) rootView.findViewById(R.id.stroke_seekbar);
        strokeSeekBar.setOnProgressChangeListener(new StrokeWidthChangeListener(this));
        rootView.findViewById(R.id.stroke_touch_layout).setOnTouchListener(new StrokeSeekBarTouchListener(this));

        // Looked up in the activity rather than rootView, so activity must already be set here.
        doodleView = (DoodleView) activity.findViewById(R.id.doodle_view);
        // Hides the options panel while a stroke is drawn and shows it again when the touch ends.
        doodleView.setOnDoodlerTouchListener(new OptionsPanelFadeListener(this));
    }

    /**
     * 打开涂鸦面板
     */
    public final void onShow() {
        // Runs at once on the calling thread, and does nothing when the activity or its original
        // bitmap is missing.
        new DoodleShowRunnable(this).run();
    }

    /**
     * 保存涂鸦
     */
    public final void applyDoodle() {
        // Each call creates a new task that replaces the field, so onDestroy only cancels the
        // latest one.
        saveTask = new DoodleCallback();
        // Copies the main image's view matrix as it is at this moment.
        saveTask.matrix.set(activity.mainImage.getImageViewMatrix());
        saveTask.execute(activity.originalBitmap);
    }

    @Override
    public void onClick(View v) {
        if (v == eraserButton) {
            // A tap with the panel hidden shows it, and tapping the eraser again while erasing
            // hides it. Either way, a repeat tap on the active tool stops at the return below.
            if (optionsPanel.getVisibility() == View.GONE) {
                optionsPanel.setVisibility(View.VISIBLE);
            } else if (eraserMode) {
                optionsPanel.setVisibility(View.GONE);
            }
            if (eraserMode) {
                return;
            }
            if (mosaicMode) {
                restoreMosaic = true;
            }
            eraserMode = true;
            updateEraserUi();
            if (eraserMode) {
                // 切换模式
                mosaicMode = false;
                // applyMode sets ERASER and rebuilds the doodle view from the original bitmap;
                // updatePaintUi then dims the paint button.
                applyMode();
                paintMode = false;
                updatePaintUi();
            }
            colorAdapter.setSelectedPosition(-1);
        } else if (v == paintButton) {
            if (optionsPanel.getVisibility() == View.GONE) {
                optionsPanel.setVisibility(View.VISIBLE);
            } else if (paintMode) {
                optionsPanel.setVisibility(View.GONE);
            }
            if (paintMode) {
                return;
            }
            // Switches to plain paint first, then either restores mosaic or highlights the entry
            // for the pen's current color.
            togglePaint();
            if (restoreMosaic) {
                DebugLog.log();
                mosaicMode = true;
                applyMode();
                colorAdapter.setSelectedPosition(0);
                colorList.getLayoutManager().scrollToPosition(colorAdapter.getSelectedPosition());
                restoreMosaic = false;
            } else {
                colorAdapter.selectColor(doodleView.getColor());
                colorList.getLayoutManager().scrollToPosition(colorAdapter.getSelectedPosition());
            }
        }
    }

    /**
     * reset status
     */
    public final void reset() {
        // Returns the activity to its main page and hides every doodle control; both
        // DoodleCallback result paths call it.
        activity.editMode = 0;
        activity.viewPager.setCurrentItem(EditImageActivity.INDEX_MAIN);
        activity.mainImage.setVisibility(View.VISIBLE);
        doodleView.clearDoodle();
        doodleView.setVisibility(View.GONE);
        activity.topLayout.setVisibility(View.GONE);
        activity.titleText.setText("");
        activity.commitButton.setVisibility(View.GONE);
        optionsPanel.setVisibility(View.GONE);
        activity.editBottomBar.setVisibility(View.GONE);
        activity.compareButton.setVisibility(View.GONE);
    }
    /**
     * change color of pen
     *
     * @param color
     */
    @Override
    public final void onColorSelected(int color) {
        // Picking a color ends mosaic. From eraser mode it also switches to painting: erasing and
        // then tapping a color leaves paint mode with that color.
        mosaicMode = false;
        doodleView.setColor(color);
        if (paintMode) {
            updatePaintUi();
        } else {
            togglePaint();
        }
    }

    @Override
    public final void onMosaicSelected() {
        // If mosaic is already on, nothing happens. Otherwise the view is rebuilt in MOSAIC mode,
        // the eraser is turned off and the paint button is highlighted.
        if (mosaicMode) {
            return;
        }
        mosaicMode = true;
        applyMode();
        if (mosaicMode) {
            // 切换模式
            eraserMode = false;
            updateEraserUi();
            paintMode = true;
            updatePaintUi();
        }
    }

    /**
     * Always ends with painting on, eraser and mosaic off, the view rebuilt in DOODLE mode and
     * both buttons refreshed.
     */
    private void togglePaint() {
        paintMode = true;
        if (paintMode) {
            // 切换模式
            mosaicMode = false;
            applyMode();
            eraserMode = false;
            updateEraserUi();
        }
        updatePaintUi();
    }

    /**
     * Refreshes the paint button from paintMode, then sets the view mode with eraser checked
     * before mosaic, which is the reverse of applyMode; the order only matters if both flags are
     * true.
     */
    final void updatePaintUi() {
        paintIcon.setImageResource(paintMode ? R.drawable.doodle_paint_selected
                : R.drawable.doodle_paint_normal);
        paintLabel.setTextColor(Color.parseColor(paintMode ? "#f25767" : "#8affffff"));
        if (eraserMode) {
            doodleView.setMode(DoodleView.Mode.ERASER);
        } else if (mosaicMode) {
            doodleView.setMode(DoodleView.Mode.MOSAIC);
        } else {
            doodleView.setMode(DoodleView.Mode.DOODLE);
        }
    }

    private void updateEraserUi() {
        eraserIcon.setImageResource(eraserMode ? R.drawable.doodle_eraser_selected
                : R.drawable.doodle_eraser_normal);
        eraserLabel.setTextColor(Color.parseColor(eraserMode ? "#f25767" : "#8affffff"));
        if (eraserMode) {
            doodleView.setMode(DoodleView.Mode.ERASER);
        } else if (mosaicMode) {
            doodleView.setMode(DoodleView.Mode.MOSAIC);
        } else {
            doodleView.setMode(DoodleView.Mode.DOODLE);
        }
    }

    /**
     * Sets the mode with mosaic checked first, then calls setup with the original bitmap and main
     * image, so every switch made through here rebuilds the doodle view.
     */
    private void applyMode() {
        if (mosaicMode) {
            doodleView.setMode(DoodleView.Mode.MOSAIC);
        } else if (eraserMode) {
            doodleView.setMode(DoodleView.Mode.ERASER);
        } else {
            doodleView.setMode(DoodleView.Mode.DOODLE);
        }
        doodleView.setup(activity.originalBitmap, activity.mainImage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels an unfinished save when the fragment is destroyed.
        if (saveTask != null) {
            if (!saveTask.isCancelled()) {
                saveTask.cancel(true);
            }
        }
    }
}
