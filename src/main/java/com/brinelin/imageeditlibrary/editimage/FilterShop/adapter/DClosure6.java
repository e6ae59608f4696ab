package com.brinelin.imageeditlibrary.editimage.FilterShop.adapter;

import android.content.DialogInterface;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterEffectShopActivity;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopActivity;

final class DClosure6 implements DialogInterface.OnDismissListener {
    final FilterShopAdapter this$0;

    DClosure6(FilterShopAdapter arg1) {
        this.this$0 = arg1;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        FilterShopActivity.isUnlockDialogShowing = false;
        FilterEffectShopActivity.isUnlockDialogShowing = false;
    }
}
