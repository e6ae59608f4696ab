package com.brinelin.imageeditlibrary.editimage;

import android.view.View;

final class EditImageActivityClosure4 implements View.OnClickListener {
    final EditImageActivity activity;

    EditImageActivityClosure4(EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onSaveClick();
    }
}
