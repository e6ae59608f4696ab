/*
 * Starts the editor's FinishTask on a new background thread, which posts FinishActivityRunnable
 * back onto the activity's UI thread.
 */
package com.base.common.helper;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;

/**
 * 确认离开编辑页后继续
 */
public final class FinishTaskLauncher {

    public static void launch(EditImageActivity activity) {
        new Thread(new EditImageActivity.FinishTask(activity)).start();
    }
}
