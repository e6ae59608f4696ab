/*
 * Shows the filter store through a FilterShopAdapter built from a new FilterShopConfig, and serves
 * as that adapter's click listener. onFilterItemSelected downloads a group's zip into the app's
 * files directory; when it finishes, a preference flag is stored and the adapter unlocks the
 * group. onFilterIdSelected returns the chosen group id to the caller and closes. Local broadcasts
 * can close the screen or report that no rewarded video is available.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.base.common.dialog.DialogHelper;
import com.base.common.net.FileDownloader;
import com.base.common.net.NetworkUtils;
import com.brinelin.imageeditlibrary.BaseActivity;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.FilterShop.adapter.FilterShopAdapter;

/**
 * 滤镜商店：下载滤镜组，应用已下载的滤镜组
 */
public class FilterShopActivity extends BaseActivity implements FilterShopAdapter.FilterClickListener {

    public static boolean isUnlockDialogShowing; // 解锁弹窗是否显示
    public static String rewardedFilter; // 观看激励视频后解锁的滤镜组

    private FilterShopAdapter adapter;

    // 广播接收者
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("finish_filtershop_activity".equals(action)) {
                finish();
            } else if ("show_filter_rewarded_video_ad".equals(action)) {
                // 没有可以播放的激励视频，滤镜组保持锁定
                adapter.hideDialogLoading();
                DialogHelper.create(FilterShopActivity.this, "No video available").show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_shop);

        RecyclerView filterList = (RecyclerView) findViewById(R.id.filter_shop_list);
        filterList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FilterShopAdapter(this, new FilterShopConfig());
        adapter.listener = this;
        filterList.setAdapter(adapter);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish_filtershop_activity");
        intentFilter.addAction("show_filter_rewarded_video_ad");
        // Registration comes after the adapter is created because onReceive calls
        // adapter.hideDialogLoading.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        // Dismissing the adapter's dialog here keeps no dialog attached to the window being
        // destroyed; the receiver is already unregistered, so no broadcast reaches the adapter
        // during teardown.
        adapter.dismissDialog();
        super.onDestroy();
    }

    // 下载滤镜组
    @Override
    public void onFilterItemSelected(final FilterItem item) {
        // When offline, the adapter's download state is cleared, a toast is shown and no request
        // starts.
        if (NetworkUtils.isOffline(this)) {
            adapter.clearDownloads();
            DialogHelper.create(this, "No network").show();
            return;
        }
        // The item is flagged as downloading before the request starts.
        item.downloading = true;
        // The archive address and the target directory are both derived from item.localDirectory,
        // so the downloaded group lands under the same name the store uses for it.
        String url = FilterShop.filterBaseDir + item.localDirectory + ".zip";
        String targetPath = FilterShop.buildFilterDirPath(getFilesDir().getAbsolutePath(), item.localDirectory);
        FileDownloader.getInstance(getApplicationContext()).download(url, targetPath, new FileDownloader.DownloadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(String groupName, String flag) {
                // 滤镜组已下载，滤镜面板据此显示它
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt(flag, 1).apply();
                adapter.unlockFilter(item.filterId);
            }
        }, item.name, item.localDirectory);
    }

    // 应用滤镜组：返回滤镜面板
    @Override
    public void onFilterIdSelected(String filterId) {
        // Result code 1 with the "apply_filter" extra carries the group id back to the activity
        // that started this one.
        setResult(1, new Intent().putExtra("apply_filter", filterId));
        finish();
    }
}
