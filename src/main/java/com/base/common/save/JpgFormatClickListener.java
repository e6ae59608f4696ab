/*
 * Handles the JPG row of the format popup. It writes the first format option into the dialog's
 * format button, which the Save button later reads as the chosen format, and then closes the
 * popup.
 */
package com.base.common.save;

import android.view.View;

final class JpgFormatClickListener implements View.OnClickListener {
    final SaveDialog saveDialog;

    final String[] formats;

    JpgFormatClickListener(SaveDialog saveDialog,String[] formats) {
        this.saveDialog = saveDialog;
        this.formats = formats;
    }

    @Override
    public void onClick(View view) {
        if (formats != null) {
            saveDialog.formatButton.setText(formats[0]);
        }

        if (saveDialog.formatPopup != null) {
            saveDialog.formatPopup.dismiss();
        }
    }
}
