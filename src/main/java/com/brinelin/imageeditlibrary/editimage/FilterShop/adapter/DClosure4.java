package com.brinelin.imageeditlibrary.editimage.FilterShop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterEffectShopActivity;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopActivity;

final class DClosure4 implements View.OnClickListener {
    final FilterShopAdapter this$0;
    final Context val$context;
    final int val$index;

    DClosure4(FilterShopAdapter arg1, int arg2, Context arg3) {
        this.this$0 = arg1;
        this.val$index = arg2;
        this.val$context = arg3;
    }

    @Override
    public final void onClick(final View view) {
        switch(this.val$index) {
            case 0: {
                FilterShopActivity.rewardedFilter = "filter_1";
                FilterEffectShopActivity.rewardedFilter = "filter_1";
                break;
            }
            case 1: {
                FilterShopActivity.rewardedFilter = "filter_2";
                FilterEffectShopActivity.rewardedFilter = "filter_2";
                break;
            }
            case 2: {
                FilterShopActivity.rewardedFilter = "filter_3";
                FilterEffectShopActivity.rewardedFilter = "filter_3";
                break;
            }
            case 3: {
                FilterShopActivity.rewardedFilter = "filter_4";
                FilterEffectShopActivity.rewardedFilter = "filter_4";
                break;
            }
            case 4: {
                FilterShopActivity.rewardedFilter = "filter_5";
                FilterEffectShopActivity.rewardedFilter = "filter_5";
                break;
            }
            case 5: {
                FilterShopActivity.rewardedFilter = "filter_6";
                FilterEffectShopActivity.rewardedFilter = "filter_6";
                break;
            }
            case 6: {
                FilterShopActivity.rewardedFilter = "filter_7";
                FilterEffectShopActivity.rewardedFilter = "filter_7";
                break;
            }
            case 7: {
                FilterShopActivity.rewardedFilter = "filter_8";
                FilterEffectShopActivity.rewardedFilter = "filter_8";
                break;
            }
            default:
                break;
        }

        LocalBroadcastManager.getInstance(this.val$context).sendBroadcast(new Intent("show_filter_rewarded_video_ad"));
        LocalBroadcastManager.getInstance(this.val$context).sendBroadcast(new Intent("show_filter_rewarded_video_ad"));
    }
}
