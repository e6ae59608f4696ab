/*
 * Downloads a remote file with OkGo into targetDir/fileName and reports the outcome through a
 * DownloadListener, recording success in default SharedPreferences under preferenceKey.
 * downloadAndUnzip also extracts the archive into targetDir and then deletes the archive, while
 * downloadFile keeps the file where it was saved. On an error callback, or an exception while
 * handling success, the key is reset to null, any partial file is removed, and onFailure is
 * called. The preference value is therefore what the resource classes read to decide whether a
 * download completed.
 */
package com.brinelin.imageeditlibrary.editimage.resource;

import android.content.Context;
import android.preference.PreferenceManager;

import com.blankj.utilcode.util.ZipUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.io.File;

/**
 * 通用资源下载器
 * 用于下载资源文件，zip文件可解压到指定目录
 */
public final class ResourceDownloader {
    
    /**
     * 下载并解压资源文件
     * @param context 上下文
     * @param zipUrl zip文件URL
     * @param targetDir 目标解压目录
     * @param fileName 下载保存的文件名
     * @param preferenceKey SharedPreferences键名，同时作为请求tag
     * @param downloadListener 下载监听器
     */
    public static void downloadAndUnzip(
            final Context context,
            String zipUrl,
            final String targetDir,
            final String fileName,
            final String preferenceKey,
            final DownloadListener downloadListener) {
        
        // onStart is called before the request without a null check, so downloadListener must be
        // non-null here even though later calls test it.
        downloadListener.onStart();
        
        GetRequest<File> request = OkGo.get(zipUrl);

        // preferenceKey doubles as the request tag, so OkGo can find or cancel the request by that
        // same key; FileCallback writes the body to targetDir/fileName.
        request.tag(preferenceKey).execute(new FileCallback(targetDir, fileName) {
            @Override
            public void onSuccess(Response<File> response) {
                // A success callback with an unsuccessful response falls through: no listener
                // method fires and the preference is left unchanged.
                if (response.isSuccessful()) {
                    try {
                        File file = response.body();
                        // Extraction comes before the preference write, so if unzipping throws,
                        // the catch resets the key and the listener gets onFailure instead of
                        // onSuccess.
                        ZipUtils.unzipFile(
                            file.getAbsolutePath(),
                            targetDir
                        );
                        // The stored value is the archive's absolute path; here it serves as a
                        // non-null marker that the download and extraction finished.
                        PreferenceManager.getDefaultSharedPreferences(context)
                            .edit().putString(preferenceKey, file.getAbsolutePath()).apply();
                        
                        // The archive is removed once its contents are extracted, leaving only the
                        // unpacked files in targetDir.
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                        
                        if (downloadListener != null) {
                            downloadListener.onSuccess();
                        }
                    } catch (Exception e) {
                        PreferenceManager.getDefaultSharedPreferences(context)
                            .edit().putString(preferenceKey, null).apply();
                        if (downloadListener != null) {
                            downloadListener.onFailure();
                        }
                    }
                }
            }

            @Override
            public void onError(Response<File> response) {
                // The super call runs FileCallback's own error handling before the cleanup below.
                super.onError(response);
                // The body may be null or a partly written file; only a file that exists is
                // deleted.
                File file = response.body();
                if (file != null && file.exists()) {
                    file.delete();
                }
                // Clearing the key makes any download check that reads it return false.
                PreferenceManager.getDefaultSharedPreferences(context)
                    .edit().putString(preferenceKey, null).apply();
                if (downloadListener != null) {
                    downloadListener.onFailure();
                }
            }
        });
    }
    
    /**
     * 下载单个文件
     * @param context 上下文
     * @param fileUrl 文件URL
     * @param targetDir 目标目录
     * @param fileName 文件名
     * @param preferenceKey SharedPreferences键名，同时作为请求tag
     * @param downloadListener 下载监听器
     */
    public static void downloadFile(
            final Context context,
            String fileUrl,
            final String targetDir,
            final String fileName,
            final String preferenceKey,
            final DownloadListener downloadListener) {

        downloadListener.onStart();

        GetRequest<File> request = OkGo.get(fileUrl);

        request.tag(preferenceKey).execute(new FileCallback(targetDir, fileName) {
            @Override
            public void onSuccess(Response<File> response) {
                if (response.isSuccessful()) {
                    try {
                        File file = response.body();
                        // The saved file is kept, and its absolute path is the value that
                        // TagResources and TypefaceResources read back as a file location and
                        // check on disk.
                        PreferenceManager.getDefaultSharedPreferences(context)
                            .edit().putString(preferenceKey, file.getAbsolutePath()).apply();

                        if (downloadListener != null) {
                            downloadListener.onSuccess();
                        }
                    } catch (Exception e) {
                        PreferenceManager.getDefaultSharedPreferences(context)
                            .edit().putString(preferenceKey, null).apply();

                        if (downloadListener != null) {
                            downloadListener.onFailure();
                        }
                    }
                }
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                File file = response.body();
                if (file != null && file.exists()) {
                    file.delete();
                }
                PreferenceManager.getDefaultSharedPreferences(context)
                    .edit().putString(preferenceKey, null).apply();
                if (downloadListener != null) {
                    downloadListener.onFailure();
                }
            }
        });
    }
}
