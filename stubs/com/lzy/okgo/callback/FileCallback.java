// Stand-in for OkGo 3's FileCallback: writes the response body to destFileDir/destFileName.
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves the body to the given folder and name, posting progress to the main thread after each
 * buffer; unlike OkGo, no default folder or name is filled in when either is missing.
 */
public abstract class FileCallback implements Callback<File> {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        long totalSize = response.body().contentLength();
        long currentSize = 0;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                currentSize += count;
                postProgress(currentSize, totalSize);
            }
        }
        return file;
    }

    @Override
    public void onError(Response<File> response) {
    }

    /** Called on the main thread after each part of the body is written. */
    public void downloadProgress(Progress progress) {
    }

    private void postProgress(long currentSize, long totalSize) {
        final Progress progress = new Progress();
        progress.currentSize = currentSize;
        progress.totalSize = totalSize;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(progress);
            }
        });
    }
}
