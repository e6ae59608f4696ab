/*
 * Color adjustment panel. Four buttons choose contrast, saturation, brightness or tone mode, and
 * one shared activity seekbar sets that mode's level. Each mode keeps its own ColorMatrix, so
 * earlier adjustments survive while another mode is edited. applyColorMatrix rebuilds only the
 * active matrix, chains all four into resultMatrix, and sets it as the filter on the
 * ColorMatrixImageView preview. onShow posts ColorMatrixViewShowRunnable to fill that preview.
 * ColorFilterTask renders a bitmap through resultMatrix off the UI thread, and reset restores
 * levels, matrices and UI.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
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
import com.brinelin.imageeditlibrary.editimage.view.ColorMatrixImageView;

/**
 * description：调色Fragment
 */
public class ColorMatrixFragment extends BaseEditFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public static final String TAG = "com.brinelin.imageeditlibrary.editimage.fragment.g";

    private View rootView;

    /**
     * Created on first use in applyColorMatrix and nulled in reset. The four per-mode matrices are
     * combined into it.
     */
    private ColorMatrix resultMatrix; //结果色彩矩阵
    private ColorMatrix toneMatrix; //色调矩阵
    private ColorMatrix saturationMatrix; //饱和度矩阵
    private ColorMatrix brightnessMatrix; //亮度矩阵
    private ColorMatrix contrastMatrix; //对比度矩阵
    private Paint paint;

    /**
     * Factors fed into the matrices, derived from the matching level fields below. Contrast and
     * saturation are level/100, while brightness and tone equal their level.
     */
    private float toneValue = 0; //色调变化值
    private float brightnessValue = 0; //亮度变换值
    private float saturationValue = 0; //饱和度变换值
    private float contrastValue = 0;//对比度值

    ColorMatrixImageView imageView;

    private LinearLayout adjustPanel;
    private FrameLayout touchLayout;
    private View cancelView;
    private SeekBar seekBar;

    // 调节参数按钮布局
    private LinearLayout contrastLayout;//对比度
    private LinearLayout saturationLayout;//饱和度
    private LinearLayout brightnessLayout;//亮度
    private LinearLayout toneLayout;//色调度


    private ImageView contrastImage;
    private ImageView saturationImage;
    private ImageView brightnessImage;
    private ImageView toneImage;


    private TextView contrastText;
    private TextView saturationText;
    private TextView brightnessText;
    private TextView toneText;

    /**
     * Slider progress i maps to a contrast or saturation level of 2*i, a brightness level of i-50
     * and a tone level of 0.4*i-20. The defaults 100, 100, 0 and 0 all correspond to progress 50.
     */
    private float contrastLevel = 100;//对比度数值
    private float saturationLevel = 100;//饱和度数值
    private float brightnessLevel = 0;//亮度数值
    private float toneLevel = 0;//色调数值

    /**
     * Each button click sets exactly one of these flags. Until the first click all four are false,
     * so slider moves change no level.
     */
    private boolean isContrastMode; //是否对比度模式
    private boolean isSaturationMode; //是否饱和度模式
    private boolean isBrightnessMode; //是否亮度模式
    private boolean isToneMode;  //是否色调模式


    public static ColorMatrixFragment newInstance() {
        return new ColorMatrixFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is cached, so recreated views keep the listeners wired in
        // onActivityCreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edit_image_colormatrix, null);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity != null) {
            imageView = activity.colorMatrixImageView;
            // The value overlay is owned by the activity. It shows the current progress while
            // dragging and is faded out by hideValueRunnable.
            valueText = activity.adjustValueText;
            contrastLayout = (LinearLayout) rootView.findViewById(R.id.adjust_contrast);
            saturationLayout = (LinearLayout) rootView.findViewById(R.id.adjust_saturation);
            brightnessLayout = (LinearLayout) rootView.findViewById(R.id.adjust_brightness);
            toneLayout = (LinearLayout) rootView.findViewById(R.id.adjust_tone);

            contrastImage = (ImageView) rootView.findViewById(R.id.contrast_image);
            saturationImage = (ImageView) rootView.findViewById(R.id.saturation_image);
            brightnessImage = (ImageView) rootView.findViewById(R.id.brightness_image);
            toneImage = (ImageView) rootView.findViewById(R.id.tone_image);

            contrastText = (TextView) rootView.findViewById(R.id.contrast_text);
            saturationText = (TextView) rootView.findViewById(R.id.saturation_text);
            brightnessText = (TextView) rootView.findViewById(R.id.brightness_text);
            toneText = (TextView) rootView.findViewById(R.id.tone_text);
            contrastLayout.setOnClickListener(this);
            saturationLayout.setOnClickListener(this);
            brightnessLayout.setOnClickListener(this);
            toneLayout.setOnClickListener(this);

            adjustPanel = activity.adjustPanel;
            touchLayout = activity.adjustTouchLayout;
            cancelView = activity.adjustCancelView;
            seekBar = activity.adjustSeekBar;

            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adjustPanel.setVisibility(View.GONE);
                }
            });
            // Forwards touches from the larger frame to the seekbar. y is pinned to the bar's
            // centre and x is clamped into the bar's width, so edge touches snap to 0 or to the
            // full width.
            touchLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View view, final MotionEvent event) {
                    Rect seekBarRect = new Rect();
                    seekBar.getHitRect(seekBarRect);
                    float centerY = seekBarRect.top + seekBarRect.height() / 2;
                    float x = event.getX() - seekBarRect.left;
                    if (x < 0) {
                        x = 0;
                    } else if (x > seekBarRect.width()) {
                        x = seekBarRect.width();
                    }
                    MotionEvent evt = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event
                            .getAction(), x, centerY, event.getMetaState());
                    boolean handled = seekBar.onTouchEvent(evt);
                    evt.recycle();
                    return handled;
                }
            });
            seekBar.setOnSeekBarChangeListener(this);

            // This paint is only used by applyColorFilter, where it carries the colour filter for
            // the final render.
            paint = new Paint();
            paint.setDither(true);
        }
    }

    /**
     * description：打开调色面板，显示预览
     */
    public final void onShow() {
        activity.mainImage.post(new ColorMatrixViewShowRunnable(this));
    }

    @Override
    public void onClick(View v) {
        // Each branch selects one mode, shows the panel, and moves the seekbar to the progress for
        // the stored level. It then highlights that button, shows the commit controls and
        // refreshes the preview.
        if (v == contrastLayout) { //对比度
            isContrastMode = true;
            isSaturationMode = false;
            isBrightnessMode = false;
            isToneMode = false;

            adjustPanel.setVisibility(View.VISIBLE);
            // Level/200 gives a 0–1 fraction, which is scaled to progress: a contrast level of 100
            // gives 50, and 150 gives 75.
            float value = (contrastLevel * 1.0f) / 200.0F;
            // This programmatic change reaches onProgressChanged with fromUser false, which is
            // ignored, so the stored level is not overwritten.
            seekBar.setProgress(Math.round(value * 100.0F));

            contrastImage.setImageResource(R.drawable.adjust_contrast_select_icon);
            contrastText.setTextColor(0xfff06761);
            saturationImage.setImageResource(R.drawable.adjust_saturation_icon);
            saturationText.setTextColor(0xffffffff);
            brightnessImage.setImageResource(R.drawable.adjust_brightness_icon);
            brightnessText.setTextColor(0xffffffff);
            toneImage.setImageResource(R.drawable.adjust_tone_icon);
            toneText.setTextColor(0xffffffff);
            
            activity.editBottomBar.setVisibility(View.VISIBLE);
            activity.commitButton.setVisibility(View.VISIBLE);
            // The default level of 100 gives contrastValue 1.0, which is the identity scale with
            // zero offset.
            setContrast(contrastLevel);
            applyColorMatrix();
        } else if (v == saturationLayout) { //饱和度
            isContrastMode = false;
            isSaturationMode = true;
            isBrightnessMode = false;
            isToneMode = false;

            adjustPanel.setVisibility(View.VISIBLE);
            float value = (saturationLevel * 1.0f) / 200.0F;
            seekBar.setProgress(Math.round(value * 100.0F));

            contrastImage.setImageResource(R.drawable.adjust_contrast_icon);
            contrastText.setTextColor(0xffffffff);
            saturationImage.setImageResource(R.drawable.adjust_saturation_select_icon);
            saturationText.setTextColor(0xfff06761);
            brightnessImage.setImageResource(R.drawable.adjust_brightness_icon);
            brightnessText.setTextColor(0xffffffff);
            toneImage.setImageResource(R.drawable.adjust_tone_icon);
            toneText.setTextColor(0xffffffff);
            
            activity.editBottomBar.setVisibility(View.VISIBLE);
            activity.commitButton.setVisibility(View.VISIBLE);
            setSaturation(saturationLevel);
            applyColorMatrix();
        } else if (v == brightnessLayout) { //亮度
            isContrastMode = false;
            isSaturationMode = false;
            isBrightnessMode = true;
            isToneMode = false;

            adjustPanel.setVisibility(View.VISIBLE);
            // Brightness level -50..50 is shifted to 0..100. A level of -10 gives 0.4, which is
            // progress 40.
            float value = ((brightnessLevel + 50) * 1.0f) / 100.0f;
            seekBar.setProgress(Math.round(value * 100.0F));

            contrastImage.setImageResource(R.drawable.adjust_contrast_icon);
            contrastText.setTextColor(0xffffffff);
            saturationImage.setImageResource(R.drawable.adjust_saturation_icon);
            saturationText.setTextColor(0xffffffff);
            brightnessImage.setImageResource(R.drawable.adjust_brightness_select_icon);
            brightnessText.setTextColor(0xfff06761);
            toneImage.setImageResource(R.drawable.adjust_tone_icon);
            toneText.setTextColor(0xffffffff);

            activity.editBottomBar.setVisibility(View.VISIBLE);
            activity.commitButton.setVisibility(View.VISIBLE);
            // Brightness and tone have no setter helper, so their matrix inputs are copied
            // straight from the stored levels.
            brightnessValue = brightnessLevel * 1.0f;
            applyColorMatrix();
        } else if (v == toneLayout) { //色调
            isContrastMode = false;
            isSaturationMode = false;
            isBrightnessMode = false;
            isToneMode = true;

            adjustPanel.setVisibility(View.VISIBLE);
            // Tone level -20..20 is shifted and divided by 40. A level of 8 gives 0.7, which is
            // progress 70, and 0.4*70-20 maps back to 8.
            float value = ((toneLevel + 20) * 1.0f) / 40.0F;
            seekBar.setProgress(Math.round(value * 100.0F));

            contrastImage.setImageResource(R.drawable.adjust_contrast_icon);
            contrastText.setTextColor(0xffffffff);
            saturationImage.setImageResource(R.drawable.adjust_saturation_icon);
            saturationText.setTextColor(0xffffffff);
            brightnessImage.setImageResource(R.drawable.adjust_brightness_icon);
            brightnessText.setTextColor(0xffffffff);
            toneImage.setImageResource(R.drawable.adjust_tone_select_icon);
            toneText.setTextColor(0xfff06761);

            activity.editBottomBar.setVisibility(View.VISIBLE);
            activity.commitButton.setVisibility(View.VISIBLE);
            toneValue = toneLevel;
            applyColorMatrix();
        }
    }

    /**
     * description：饱和度调节
     */
    private void setSaturation(float progress) {
        // Level 100 gives 1.0, which leaves saturation unchanged in ColorMatrix.setSaturation.
        // Level 0 gives 0, which is greyscale.
        saturationValue = progress * 1.0f / 100;
    }

    /**
     * description：对比度调节
     */
    private void setContrast(float progress) {
        // The contrast level divided by 100 is the multiplier: 200 gives 2.0 and 50 gives 0.5.
        contrastValue = (float) ((double) (progress * 1.0f) / 100);
    }


    /**
     * Missing matrices are created as identity, including after reset has nulled them. Only the
     * active mode's matrix is rebuilt, and the others keep their last values.
     */
    private void applyColorMatrix() {
        if (resultMatrix == null) {
            resultMatrix = new ColorMatrix();
        }

        if (toneMatrix == null) {
            toneMatrix = new ColorMatrix();
        }

        if (brightnessMatrix == null) {
            brightnessMatrix = new ColorMatrix();
        }

        if (saturationMatrix == null) {
            saturationMatrix = new ColorMatrix();
        }

        if (contrastMatrix == null) {
            contrastMatrix = new ColorMatrix();
        }

        if (isContrastMode) { //对比度
            float mul = contrastValue; //要扩大的倍数
            // Scales each channel around 128. With mul 1.5 the offset is -64, so 128 stays at 128
            // and 200 becomes 236.
            float offset = (1.0f - mul) * 128;  //要补偿给每个颜色通道的数值
            contrastMatrix.set(new float[]{
                    mul, 0, 0, 0, offset,
                    0, mul, 0, 0, offset,
                    0, 0, mul, 0, offset,
                    0, 0, 0, 1, 0});
        } else if (isSaturationMode) { //饱和度
            saturationMatrix.reset();
            saturationMatrix.setSaturation(saturationValue);
        } else if (isBrightnessMode) { //亮度
            brightnessMatrix.reset();
            float lumR = 1.0F;
            float lumG = 1.0F;
            float lumB = 1.0F;
            // The offset is added to R, G and B on the 0–255 scale. A level of 20 lightens every
            // channel by 20.
            float offset = brightnessValue;//加到每个颜色通道的亮度偏移
            brightnessMatrix.set(new float[]{
                    lumR, 0, 0, 0, offset,
                    0, lumG, 0, 0, offset,
                    0, 0, lumB, 0, offset,
                    0, 0, 0, 1, 0});
        } else if (isToneMode) { //色调
            toneMatrix.reset();
            // A positive tone adds toneValue to red. Zero or negative tone adds -toneValue to
            // blue, and at 0 that is the identity. A toneValue of -12 raises blue by 12.
            if (toneValue > 0) { //向暖
                toneMatrix.set(new float[]{
                        1.0F, 0.0F, 0.0F, 0.0F, toneValue,
                        0.0F, 1.0F, 0.0F, 0.0F, 0.0F,
                        0.0F, 0.0F, 1.0F, 0.0F, 0.0F,
                        0.0F, 0.0F, 0.0F, 1.0F, 0.0F});
            } else { //向冷
                float coldValue = -toneValue;
                toneMatrix.set(new float[]{
                        1.0F, 0.0F, 0.0F, 0.0F, 0F,
                        0.0F, 1.0F, 0.0F, 0.0F, 0F,
                        0.0F, 0.0F, 1.0F, 0.0F, coldValue,
                        0.0F, 0.0F, 0.0F, 1.0F, 0.0F});
            }
        }

        // Each postConcat applies its matrix after the ones before it, so a pixel passes through
        // tone, then saturation, then brightness, then contrast.
        resultMatrix.reset();
        resultMatrix.postConcat(toneMatrix);
        resultMatrix.postConcat(saturationMatrix);
        resultMatrix.postConcat(brightnessMatrix);
        resultMatrix.postConcat(contrastMatrix);

        imageView.setColorMatrixColorFilter(new ColorMatrixColorFilter(resultMatrix));
    }


    /**
     * description：恢复
     */
    public final void reset() {
        // Puts the activity back on its main page and swaps the preview for the main image. It
        // un-highlights every button and restores the default levels. Any exception inside is
        // caught and ignored.
        try {
            if (activity != null) {
                activity.editMode = 0;
                activity.viewPager.setCurrentItem(EditImageActivity.INDEX_MAIN);
                activity.mainImage.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                imageView.setColorMatrixColorFilter(null);
                activity.topLayout.setVisibility(View.GONE);
                activity.titleText.setText("");

                adjustPanel.setVisibility(View.GONE);
                contrastImage.setImageResource(R.drawable.adjust_contrast_icon);
                contrastText.setTextColor(0xffffffff);
                saturationImage.setImageResource(R.drawable.adjust_saturation_icon);
                saturationText.setTextColor(0xffffffff);
                brightnessImage.setImageResource(R.drawable.adjust_brightness_icon);
                brightnessText.setTextColor(0xffffffff);
                toneImage.setImageResource(R.drawable.adjust_tone_icon);
                toneText.setTextColor(0xffffffff);
                
                activity.editBottomBar.setVisibility(View.GONE);
                if (valueText != null) {
                    valueText.setVisibility(View.GONE);
                    // Removing the pending hide keeps a delayed fade from firing after the panel
                    // has closed.
                    valueText.removeCallbacks(hideValueRunnable);
                }
                contrastLevel = 100;
                saturationLevel = 100;
                brightnessLevel = 0;
                toneLevel = 0;
                // With the matrices nulled, the next applyColorMatrix starts again from identity
                // for every mode.
                resultMatrix = null;
                toneMatrix = null;
                saturationMatrix = null;
                brightnessMatrix = null;
                contrastMatrix = null;
                paint.setColorFilter(null);
                activity.compareButton.setVisibility(View.GONE);
                activity.commitButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {

    }

    TextView valueText;

    /**
     * Releasing the bar schedules the value label to fade after 500 ms. It also refreshes the
     * preview, because onProgressChanged only updates levels and never redraws.
     */
    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        if (valueText != null) {
            valueText.postDelayed(hideValueRunnable, 500);
            applyColorMatrix();
        }
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int i, final boolean b) {
        // Only user drags update levels. Calls to setProgress from onClick leave the stored values
        // alone.
        if (b) {
            if (valueText != null && valueText.getVisibility() == View.GONE) {
                valueText.setVisibility(View.VISIBLE);
            }
            // Cancels any fade still scheduled from an earlier release, so the label stays up
            // while dragging resumes.
            valueText.removeCallbacks(hideValueRunnable);
            valueText.setText(String.valueOf(i));
            if (isContrastMode) { //对比度
                contrastLevel = 2 * i;
                setContrast(contrastLevel);
            } else if (isSaturationMode) { //饱和度
                saturationLevel = 2 * i;
                setSaturation(saturationLevel);
            } else if (isBrightnessMode) { //亮度
                brightnessLevel = i - 50;
                brightnessValue = brightnessLevel * 1.0f;
            } else if (isToneMode) { //色调
                // Progress 0 gives -20, 50 gives 0 and 100 gives 20.
                toneLevel = i * 0.4f - 20;
                toneValue = toneLevel;
            }
        }
    }

    /**
     * Runs a 500 ms fade from opaque to transparent on the label and marks it GONE.
     */
    private Runnable hideValueRunnable = new Runnable() {

        @Override
        public void run() {
            AlphaAnimation localAlphaAnimation = new AlphaAnimation(1.0F, 0.0F);
            localAlphaAnimation.setDuration(500);
            valueText.startAnimation(localAlphaAnimation);
            valueText.setVisibility(View.GONE);
        }
    };

    /**
     * Renders a bitmap through the current matrices off the UI thread. A null result shows the
     * original bitmap, resets the panel and shows an error dialog. A non-null result is shown and
     * the panel is reset.
     */
    public final class ColorFilterTask extends AsyncTask<Bitmap, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            return applyColorFilter(params);
        }

        @Override
        protected void onCancelled(Bitmap bitmap) {
            super.onCancelled(bitmap);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if(result == null){
                activity.showBitmap(activity.originalBitmap);
                reset();
                if (getActivity() != null) {
                    try {
                        DialogHelper.create(getActivity(), "Edit error").show();
                    } catch (Exception e) {

                    }
                }
                return;
            }
            activity.showBitmap(result);
            reset();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * description：把当前色彩矩阵应用到图片上
     */
    private Bitmap applyColorFilter(Bitmap... params) {
        // Renders the first argument into a new bitmap of the same size. A null or recycled input
        // returns null, as does any exception, and onPostExecute treats null as a failed edit.
        try {
            Bitmap bitmap = params[0];
            if (bitmap == null || bitmap.isRecycled()) {
                return null;
            }
            // ARGB_4444 stores 4 bits per channel, 16 bits per pixel.
            Bitmap bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bmp);
            // With resultMatrix null, the paint keeps its current filter. After reset that filter
            // is null, so the draw is a plain copy.
            if (resultMatrix != null) {
                paint.setColorFilter(new ColorMatrixColorFilter(resultMatrix));
            }
            // The source and destination rectangles are both the full bitmap size, so pixels map
            // one to one with no scaling.
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, bitmap
                    .getWidth(), bitmap.getHeight()), paint);
            return bmp;
        } catch (Exception e) {

        }
        return null;
    }

}
