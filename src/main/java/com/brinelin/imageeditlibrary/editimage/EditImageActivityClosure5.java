package com.brinelin.imageeditlibrary.editimage;

import android.view.View;

final class EditImageActivityClosure5 implements View.OnClickListener {
    final EditImageActivity activity;

    EditImageActivityClosure5(EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onSaveClick();
    }
}
