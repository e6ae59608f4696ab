/*
 * Sends a local "finish_activity" broadcast for receivers elsewhere in the app, then calls
 * finish() on the editor activity held by the owning FinishTask.
 */
package com.brinelin.imageeditlibrary.editimage;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

final class FinishActivityRunnable implements Runnable {
    final EditImageActivity.FinishTask owner;

    FinishActivityRunnable(EditImageActivity.FinishTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Intent intent = new Intent("finish_activity");
        LocalBroadcastManager.getInstance(this.owner.activity).sendBroadcast(intent);
        this.owner.activity.finish();
    }
}
