package com.brinelin.imageeditlibrary.editimage.FilterShop.adapter;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterEffectShopActivity;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopActivity;

final class DClosure3 implements View.OnClickListener {
    final FilterShopAdapter this$0;

    DClosure3(FilterShopAdapter arg1) {
        this.this$0 = arg1;
    }

    @Override
    public final void onClick(final View view) {
        this.this$0.dialog.dismiss();
        FilterShopActivity.isUnlockDialogShowing = false;
        FilterEffectShopActivity.isUnlockDialogShowing = false;
    }
}
