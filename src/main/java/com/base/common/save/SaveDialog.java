/*
 * Builds a save-options dialog in which the user picks one of the given qualities and one of the
 * format options, then reports the choice through SaveCallback. The constructor only builds
 * dialog; the caller must show it. The quality and format popups are created on the first click of
 * their buttons. The row listener classes write the choice back into the package-private
 * qualityButton and formatButton and dismiss the popup through this object's fields. The Save
 * button turns the text of those buttons into a SaveResult, and dismissing the dialog clears both
 * popups so they are built again next time.
 */
package com.base.common.save;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.R;
import com.base.common.util.DebugLog;

import java.io.File;
import java.util.ArrayList;

/**
 * 保存文件对话框
 *
 */
public final class SaveDialog {

    /**
     * Number of quality rows in the popup layout; the rows are filled from the list only when it
     * has exactly this size.
     */
    private final int qualityCount = 3;
    private final int formatCount = 2;
    private String title;
    private String defaultFormat;
    private String savePath;
    /**
     * Pixel offsets, converted from 7dp and 3dp in the constructor, by which each popup is shifted
     * left and up from its anchor button.
     */
    int xOffset;
    int yOffset;

    Button qualityButton;
    Button formatButton;
    PopupWindow qualityPopup;
    PopupWindow formatPopup;
    /**
     * Created on the first Save click and reused by later clicks on the same dialog.
     */
    SaveResult result;
    /**
     * Passed to onSave as askBeforeSave; it is true only while the not-show-again box is
     * unchecked.
     */
    boolean showAgain = false;
    public SaveCallback listener;
    public android.support.v7.app.AlertDialog dialog;

    /**
     * 创建保存选项对话框
     *
     * @param context
     *            上下文
     * @param title
     *            标题
     * @param defaultFormat
     *            默认格式
     * @param savePath
     *            默认保存路径
     * @param qualities
     *            保存的质量
     * @param listener
     *            保存点击的响应事件
     */
    public SaveDialog(final Context context, String title, String defaultFormat, String savePath, final ArrayList<SaveQuality> qualities,
        SaveCallback listener) {
        this.title = title;
        this.defaultFormat = defaultFormat;
        this.savePath = savePath;
        // applyDimension multiplies dips by the display density and the cast truncates. At density
        // 2.0, 7dp gives 14px here and 3dp gives 6px below.
        xOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics());
        yOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
        this.listener = listener;

        // When qualities is null or empty, no dialog is built, dialog stays null and the listener
        // gets onCancel at once.
        if (context != null && qualities != null && qualities.size() != 0) {// 上下文环境存在，质量选择也存在
            final String[] formats = context.getResources().getStringArray(R.array.save_format_options); // 格式
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.AlertDialogTheme);
            View saveView = LayoutInflater.from(context).inflate(R.layout.dialog_save_options_layout, null);// 转化xml布局文件
            qualityButton = (Button) saveView.findViewById(R.id.save_quality);// 质量按钮
            formatButton = (Button) saveView.findViewById(R.id.save_format);// 格式按钮
            RelativeLayout notShowAgain = (RelativeLayout) saveView.findViewById(R.id.not_show_layout);// 不再显示布局
            TextView tvSavePath = (TextView) saveView.findViewById(R.id.tv_save_path);// 路径TextView
            CheckBox notShowAgainCb = (CheckBox) saveView.findViewById(R.id.cb_not_show);// 不再显示选择框
            Button saveBtn = (Button) saveView.findViewById(R.id.save);// 保存按钮
            saveView.findViewById(R.id.frame_ad_layout);
            saveView.findViewById(R.id.ad_layout);
            saveView.findViewById(R.id.divider);
            notShowAgain.setVisibility(View.VISIBLE);
            saveBtn.setAllCaps(false);
            saveBtn.setText(R.string.Save);
            // Name and resolution are joined by exactly four spaces, which the Save handler and
            // the row listeners rely on. The first quality is the one selected at the start.
            String saveButtonFormat = qualities.get(0).name + "    " + qualities.get(0).resolution();// 质量名称    分辨率
            qualityButton.setText(saveButtonFormat);
            formatButton.setText(this.defaultFormat);

            qualityButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Three cases: a hidden popup is shown, a showing popup is dismissed, and a
                    // missing popup (first click, or after the dialog was dismissed) is built and
                    // then shown.
                    if (qualityPopup != null && !qualityPopup.isShowing()) {
                        DebugLog.log();
                        qualityPopup.showAsDropDown(qualityButton, -xOffset, -yOffset);
                    } else if (qualityPopup != null && qualityPopup.isShowing()) {
                        DebugLog.log();
                        qualityPopup.dismiss();
                    } else {
                        DebugLog.log();
                        initQualityOptionsPopupWindow(context, qualities);
                        DebugLog.log();
                        qualityPopup.showAsDropDown(qualityButton, -xOffset, -yOffset);
                    }
                }
            });

            formatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same three-way toggle as the quality button, applied to the format popup.
                    if (formatPopup != null && !formatPopup.isShowing()) {
                        formatPopup.showAsDropDown(formatButton, -xOffset, -yOffset);
                    } else if (formatPopup != null && formatPopup.isShowing()) {
                        formatPopup.dismiss();
                    } else {
                        DebugLog.log();
                        initFormatOptionsPopupWindow(context, formats);// 初始化格式选项弹出窗口
                        DebugLog.log();
                        formatPopup.showAsDropDown(formatButton, -xOffset, -yOffset);
                    }
                }
            });

            showAgain = false;
            // The box starts checked, so showAgain starts false and onSave receives false unless
            // the user unchecks the box.
            notShowAgainCb.setChecked(true);
            notShowAgainCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    showAgain = !isChecked;
                }
            });

            // Shows only the parent directory, so "/sdcard/Pictures/a.jpg" becomes
            // "/sdcard/Pictures". If savePath has no separator, lastIndexOf returns -1 and
            // substring throws, so the path must contain one.
            String tempSavePath = savePath.substring(0, savePath.lastIndexOf(File.separator));
            DebugLog.log();

            tvSavePath.setText(tempSavePath);

            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {// 点击保存
                    String qualityText = qualityButton.getText().toString();// 质量内容
                    // Gets the quality name back from the button text; for example "High
                    // 1920x1080" gives "High". That name is then compared with each quality's
                    // name, and the last equal name wins.
                    String[] qualityArr = qualityText.split("    ");
                    qualityText = qualityArr[0];
                    String format = formatButton.getText().toString();
                    if (result == null) {
                        result = new SaveResult();
                    }

                    for (int i = 0; i < qualities.size(); i++) {
                        SaveQuality currentQuality = qualities.get(i);

                        if (currentQuality != null && qualityText.equals(currentQuality.name)) {
                            result.quality = currentQuality;
                        }
                    }
                    result.format = format;

                    // The dialog is dismissed before the callback runs, which also clears both
                    // popups through the dismiss listener.
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    if (SaveDialog.this.listener != null) {
                        // onSave needs a non-empty format and a matched quality; otherwise the
                        // same Save click is reported as onCancel.
                        if (result != null && !TextUtils.isEmpty(result.format) && result.quality != null) {
                            SaveDialog.this.listener.onSave(result, showAgain);
                        } else {
                            SaveDialog.this.listener.onCancel();
                        }
                    }
                }
            });

            android.support.v7.app.AlertDialog.Builder dialogBuilder = builder.setView(saveView);

            // Setting the popups to null makes the next button click take the build branch instead
            // of reusing a window from before the dismiss.
            dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface di) {
                    qualityPopup = null;
                    formatPopup = null;
                }
            });
            dialog = dialogBuilder.create();
            // Touches outside the dialog do not close it, but the back key still cancels it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
        } else if (listener != null) {
            DebugLog.log();
            listener.onCancel();
        }
    }

    /**
     * 初始化质量选项弹出窗口
     */
    private void initQualityOptionsPopupWindow(Context context, ArrayList<SaveQuality> qualities) {
        qualityPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View popupView = LayoutInflater.from(context).inflate(R.layout.layout_save_size_options_popup_window, null);
        qualityPopup.setContentView(popupView);
        // Outside-touchable and focusable, so touches outside the popup reach
        // QualityPopupTouchListener as ACTION_OUTSIDE.
        qualityPopup.setOutsideTouchable(true);
        qualityPopup.setFocusable(true);
        qualityPopup.setBackgroundDrawable(context.getResources()
                .getDrawable(R.drawable.layerlist_save_option_popup_window_background));
        TextView tvQuality1 = (TextView) popupView.findViewById(R.id.quality1);
        TextView tvQuality2 = (TextView) popupView.findViewById(R.id.quality2);
        TextView tvQuality3 = (TextView) popupView.findViewById(R.id.quality3);
        TextView tvOriginalResolution = (TextView) popupView.findViewById(R.id.original_resolution);
        TextView tvMiddleResolution = (TextView) popupView.findViewById(R.id.middle_resolution);
        TextView tvLowResolution = (TextView) popupView.findViewById(R.id.low_resolution);
        // Labels are filled only for exactly three qualities. With any other count the layout's
        // own texts stay, and the row listeners are still attached.
        if (qualities != null && qualities.size() == qualityCount) {
            tvQuality1.setText(qualities.get(0).name);
            tvQuality2.setText(qualities.get(1).name);
            tvQuality3.setText(qualities.get(2).name);
            tvOriginalResolution.setText(qualities.get(0).resolution());
            tvMiddleResolution.setText(qualities.get(1).resolution());
            tvLowResolution.setText(qualities.get(2).resolution());
        }
        LinearLayout llOriginal = (LinearLayout) popupView.findViewById(R.id.ll_original);
        LinearLayout llMiddle = (LinearLayout) popupView.findViewById(R.id.ll_middle);
        LinearLayout llLow = (LinearLayout) popupView.findViewById(R.id.ll_low);
        // The original, middle and low rows map to list positions 0, 1 and 2.
        llOriginal.setOnClickListener(new OriginalQualityClickListener(this, qualities));
        llMiddle.setOnClickListener(new MiddleQualityClickListener(this, qualities));
        llLow.setOnClickListener(new LowQualityClickListener(this, qualities));
        qualityPopup.setTouchInterceptor(new QualityPopupTouchListener(this));
    }

    /**
     * 初始化格式选项弹出窗口
     */
    private void initFormatOptionsPopupWindow(Context context, String[] formats) {
        formatPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View popupView = LayoutInflater.from(context)
                .inflate(R.layout.layout_save_format_options_popup_window, null);
        formatPopup.setContentView(popupView);
        formatPopup.update();
        formatPopup.setOutsideTouchable(true);
        formatPopup.setFocusable(true);
        formatPopup.setBackgroundDrawable(context.getResources()
                .getDrawable(R.drawable.layerlist_save_option_popup_window_background));
        LinearLayout llJpg = (LinearLayout) popupView.findViewById(R.id.ll_jpg_format);
        LinearLayout llPng = (LinearLayout) popupView.findViewById(R.id.ll_png_format);
        // The JPG and PNG rows take the first and second entries of the format options array.
        llJpg.setOnClickListener(new JpgFormatClickListener(this, formats));
        llPng.setOnClickListener(new PngFormatClickListener(this, formats));
        // Outside touches dismiss this popup through FormatPopupTouchListener.
        formatPopup.setTouchInterceptor(new FormatPopupTouchListener(this));
    }
}
