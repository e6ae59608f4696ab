/*
 * Close button of the adapter's unlock dialog: it dismisses the adapter's dialog and clears the
 * static isUnlockDialogShowing flag on both FilterShopActivity and FilterEffectShopActivity.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop.adapter;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterEffectShopActivity;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopActivity;

final class UnlockDialogCloseListener implements View.OnClickListener {
    final FilterShopAdapter adapter;

    UnlockDialogCloseListener(FilterShopAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View view) {
        this.adapter.dialog.dismiss();
        FilterShopActivity.isUnlockDialogShowing = false;
        FilterEffectShopActivity.isUnlockDialogShowing = false;
    }
}
