/*
 * Touch interceptor for the format popup. A touch outside the popup dismisses it and is consumed;
 * any other event returns false, so the popup handles it as usual.
 */
package com.base.common.save;

import android.view.MotionEvent;
import android.view.View;

final class FormatPopupTouchListener implements View.OnTouchListener {
    final SaveDialog saveDialog;

    FormatPopupTouchListener(SaveDialog saveDialog) {
        this.saveDialog = saveDialog;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE){
            saveDialog.formatPopup.dismiss();
            return true;
        }

        return false;
    }
}
