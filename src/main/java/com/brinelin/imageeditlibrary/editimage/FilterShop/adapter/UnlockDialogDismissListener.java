/*
 * Clears the static isUnlockDialogShowing flag on both FilterShopActivity and
 * FilterEffectShopActivity each time the dialog it is attached to is dismissed, whatever caused
 * the dismissal.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop.adapter;

import android.content.DialogInterface;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterEffectShopActivity;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopActivity;

final class UnlockDialogDismissListener implements DialogInterface.OnDismissListener {
    final FilterShopAdapter adapter;

    UnlockDialogDismissListener(FilterShopAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        FilterShopActivity.isUnlockDialogShowing = false;
        FilterEffectShopActivity.isUnlockDialogShowing = false;
    }
}
