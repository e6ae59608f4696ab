/*
 * Starts an activity and returns false instead of throwing when no installed app can handle the
 * intent.
 */
package com.base.common.UI.RateStar;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

final class ActivityStarter {

	// 启动界面，没有能处理的应用时返回 false
	static boolean tryStart(Context context, Intent intent) {
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
