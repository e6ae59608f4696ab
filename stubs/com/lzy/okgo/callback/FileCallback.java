// Stand-in for OkGo 3's FileCallback: writes the response body to destFileDir/destFileName.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileCallback implements Callback<File> {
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
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
        return file;
    }

    @Override
    public void onError(Response<File> response) {
    }
}
