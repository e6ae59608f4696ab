/*
 * Closes the exit dialog held by the owning show listener and does nothing more, so the editor
 * stays open.
 */
package com.brinelin.imageeditlibrary.editimage;

import android.view.View;

final class ExitCancelClickListener implements View.OnClickListener {
    final ExitDialogShowListener owner;

    ExitCancelClickListener(ExitDialogShowListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.dialog.dismiss();
    }
}
