/*
 * Touch interceptor for the quality popup. A touch outside the popup dismisses it and is consumed;
 * any other event returns false, so the popup handles it as usual.
 */
package com.base.common.save;

import android.view.MotionEvent;
import android.view.View;

final class QualityPopupTouchListener implements View.OnTouchListener {
    final SaveDialog saveDialog;

    QualityPopupTouchListener(SaveDialog saveDialog) {
        this.saveDialog = saveDialog;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            saveDialog.qualityPopup.dismiss();
            return true;
        }

        return false;
    }
}
