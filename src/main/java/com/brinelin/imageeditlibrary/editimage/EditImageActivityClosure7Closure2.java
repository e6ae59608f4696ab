package com.brinelin.imageeditlibrary.editimage;

import android.view.View;

final class EditImageActivityClosure7Closure2 implements View.OnClickListener {
    final EditImageActivityClosure7 owner;

    EditImageActivityClosure7Closure2(EditImageActivityClosure7 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.dialog.dismiss();
    }
}
