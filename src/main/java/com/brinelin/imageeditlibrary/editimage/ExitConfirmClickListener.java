/*
 * Runs when the user confirms leaving the editor. It closes the dialog, may show an interstitial
 * ad and log analytics events, and then always calls FinishTaskLauncher.launch. Only packages that
 * PackageChecker reports as full or plus can reach the ad path; all others launch the finish task
 * at once.
 */
package com.brinelin.imageeditlibrary.editimage;

import android.preference.PreferenceManager;
import android.view.View;

import com.base.common.helper.FinishTaskLauncher;
import com.base.common.util.AdDisplayHelper;
import com.base.common.util.PackageChecker;
import com.mix.ad.AdManager;
import com.umeng.analytics.MobclickAgent;

final class ExitConfirmClickListener implements View.OnClickListener {
    final ExitDialogShowListener owner;

    ExitConfirmClickListener(ExitDialogShowListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.dialog.dismiss();
        if (!PackageChecker.isFull(this.owner.activity.getPackageName()) && !PackageChecker.isPlus(this.owner.activity.getPackageName())) {
            FinishTaskLauncher.launch(this.owner.activity);
        } else {
            // nextInt(n) returns 0 about once in n calls. With the default interval "1" every exit
            // qualifies, and with "4" roughly one exit in four does. The ad is also skipped when
            // is_remove_ad or is_prime_month is true.
            if (this.owner.activity.random.nextInt(Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this.owner.activity).getString("fb_show_interval_times", "1"))) == 0 && !PreferenceManager.getDefaultSharedPreferences(this.owner.activity).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(this.owner.activity).getBoolean("is_prime_month", false)) {

                // 尝试显示chaye3广告
                if (AdManager.getInstance(this.owner.activity.getApplicationContext()).isAdReady("chaye3")) {
                    // Slots are tried in the order chaye3, chaye, chaye2. The first ready slot is
                    // shown and the three show events are logged, so at most one ad appears per
                    // exit.
                    AdDisplayHelper.showInterstitial(this.owner.activity, "chaye3", "edit");
                    MobclickAgent.onEvent(this.owner.activity, "ad_edit_show");
                    MobclickAgent.onEvent(this.owner.activity, "ad_edit_show_para", "have");
                    MobclickAgent.onEvent(this.owner.activity, "ad_show_para", "have");
                } else if (AdManager.getInstance(this.owner.activity.getApplicationContext()).isAdReady("chaye")) {
                    AdDisplayHelper.showInterstitial(this.owner.activity, "chaye", "edit");
                    MobclickAgent.onEvent(this.owner.activity, "ad_edit_show");
                    MobclickAgent.onEvent(this.owner.activity, "ad_edit_show_para", "have");
                    MobclickAgent.onEvent(this.owner.activity, "ad_show_para", "have");
                } else if (AdManager.getInstance(this.owner.activity.getApplicationContext()).isAdReady("chaye2")) {
                    AdDisplayHelper.showInterstitial(this.owner.activity, "chaye2", "edit");
                    MobclickAgent.onEvent(this.owner.activity, "ad_edit_show");
                    MobclickAgent.onEvent(this.owner.activity, "ad_edit_show_para", "have");
                    MobclickAgent.onEvent(this.owner.activity, "ad_show_para", "have");
                } else {
                    // 没有可用广告时记录统计并重新请求广告
                    MobclickAgent.onEvent(this.owner.activity, "ad_edit_show_para", "no");
                    MobclickAgent.onEvent(this.owner.activity, "ad_show_para", "no");

                    // All three slots are requested again, so a later exit has a chance of finding
                    // one ready.
                    AdManager.getInstance(this.owner.activity.getApplicationContext()).loadAd(this.owner.activity, "chaye3");
                    AdManager.getInstance(this.owner.activity.getApplicationContext()).loadAd(this.owner.activity, "chaye");
                    AdManager.getInstance(this.owner.activity.getApplicationContext()).loadAd(this.owner.activity, "chaye2");


                    // Logs the seconds since the stored failure time. Any gap over 30 s is logged
                    // as "31", and 12 500 ms logs "12". When no time is stored, the default is the
                    // current time, so the first failure logs "0".
                    long elapsed;
                    if (((elapsed = System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(this.owner.activity).getLong("ad_request_edit_time", System.currentTimeMillis())) / 1000L) > 30L) {
                        MobclickAgent.onEvent(this.owner.activity, "ad_edit_showfail_request_time", "31");
                    } else {
                        MobclickAgent.onEvent(this.owner.activity, "ad_edit_showfail_request_time", String.valueOf(elapsed / 1000L));
                    }

                    // Saves the current time as the reference for the next failed show.
                    PreferenceManager.getDefaultSharedPreferences(this.owner.activity).edit().putLong("ad_request_edit_time", System.currentTimeMillis()).apply();
                }

                // The finish task launches whether or not an ad was shown.
                FinishTaskLauncher.launch(this.owner.activity);
            } else {
                FinishTaskLauncher.launch(this.owner.activity);
            }
        }
    }
}
