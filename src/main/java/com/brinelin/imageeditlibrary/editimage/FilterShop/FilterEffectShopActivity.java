/*
 * Lists sticker packs through StickerAdapter in a vertical RecyclerView. It closes itself when a
 * local broadcast with action "finish_filter_effect_shop_activity" arrives. The receiver is
 * registered in onCreate and unregistered in onDestroy, so it acts only while this activity
 * exists. The two static fields are shared by all instances, and nothing in this class reads or
 * writes them.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brinelin.imageeditlibrary.BaseActivity;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.FilterShop.adapter.StickerAdapter;

/**
 * 贴纸商店：下载贴纸包
 */
public class FilterEffectShopActivity extends BaseActivity {

    public static boolean isUnlockDialogShowing; // 解锁弹窗是否显示
    public static String rewardedFilter; // 观看激励视频后解锁的滤镜组

    // 广播接收者
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("finish_filter_effect_shop_activity".equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_effect_shop);

        RecyclerView stickerList = (RecyclerView) findViewById(R.id.effect_shop_list);
        stickerList.setLayoutManager(new LinearLayoutManager(this));
        stickerList.setAdapter(new StickerAdapter(this));

        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("finish_filter_effect_shop_activity"));
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the local broadcast manager from holding and
        // calling into the destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
