/*
 * Handles the original-quality row. It shows the first quality as name, four spaces, then
 * resolution on the dialog's quality button, and closes the popup. The Save handler splits on
 * those four spaces to get the name back, and the list must not be empty.
 */
package com.base.common.save;

import android.view.View;

import java.util.ArrayList;

final class OriginalQualityClickListener implements View.OnClickListener {
    final SaveDialog saveDialog;

    final ArrayList<SaveQuality> qualities;

    OriginalQualityClickListener(SaveDialog saveDialog,ArrayList<SaveQuality> qualities) {
        this.saveDialog = saveDialog;
        this.qualities = qualities;
    }

    @Override
    public void onClick(View view) {
        if (qualities != null) {
            SaveQuality quality = qualities.get(0);
            saveDialog.qualityButton.setText(quality.name + "    " + quality.resolution());
        }

        if (saveDialog.qualityPopup != null) {
            saveDialog.qualityPopup.dismiss();
        }
    }
}
