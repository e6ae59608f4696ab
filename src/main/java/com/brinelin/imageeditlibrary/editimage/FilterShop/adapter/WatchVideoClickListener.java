/*
 * Watch-video button of the unlock dialog. It stores which filter group a rewarded video should
 * unlock, then asks for the video by local broadcast. The row position maps to the key "filter_N"
 * with N = position + 1, and the key is written to the static rewardedFilter field of both shop
 * activities, so either one reads the same value.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterEffectShopActivity;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopActivity;

final class WatchVideoClickListener implements View.OnClickListener {
    final FilterShopAdapter adapter;
    final Context context;
    final int position;

    WatchVideoClickListener(FilterShopAdapter adapter, int position, Context context) {
        this.adapter = adapter;
        this.position = position;
        this.context = context;
    }

    @Override
    public final void onClick(final View view) {
        // Rows 0 to 7 map to filter_1 to filter_8; for example, row 3 stores "filter_4". Any other
        // row leaves rewardedFilter as it was, but the broadcast below is still sent.
        switch(this.position) {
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

        // Sent only after rewardedFilter is set, so a receiver that reads it on this broadcast
        // sees this row's key.
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("show_filter_rewarded_video_ad"));
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("show_filter_rewarded_video_ad"));
    }
}
