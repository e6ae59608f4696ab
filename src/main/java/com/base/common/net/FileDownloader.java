/*
 * Downloads a zip archive with OkGo into the target directory, checks that every entry would
 * extract inside that directory, unzips it there and deletes the archive. The singleton keeps the
 * context that is later used to send a local broadcast after a successful extraction. A download
 * call runs callback.onStart right away. The request's FileCallback then does the rest: onSuccess
 * checks, extracts, notifies and broadcasts, while onError removes any partly written file.
 */
package com.base.common.net;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ZipUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.OkHttpClient;

/**
 * 文件下载管理类
 */
public class FileDownloader {
	private static FileDownloader instance;

	private final OkHttpClient client;
	private final Context context;

	/**
	 * 获取文件下载管理类的单例对象
	 */
	public static FileDownloader getInstance(Context context) {
		if (instance == null) {
			synchronized (FileDownloader.class) {
				if (instance == null) {
					instance = new FileDownloader(context);
				}
			}
		}

		return instance;
	}

	private FileDownloader(Context context) {
		client = new OkHttpClient.Builder().build();
		this.context = context;
	}

	/**
	 * 下载压缩包并解压到目标目录
	 *
	 * @param url
	 *            目标地址
	 * @param targetPath
	 *            解压目录
	 * @param callback
	 *            下载回调接口
	 * @param groupName
	 *            组名称
	 * @param flag
	 *            标记
	 */
	public final void download(String url, final String targetPath, final DownloadCallback callback, final String groupName, final String flag) {

		callback.onStart();

		// The flag is both the request tag and the archive name, so flag "a" is saved as
		// targetPath/a.zip.
		GetRequest request = OkGo.get(url).tag(flag);

		request.execute(new FileCallback(targetPath, flag + ".zip") {
			@Override
			public void onSuccess(Response<File> fileRsp) {
				if (!fileRsp.isSuccessful()) {
					return;
				}
				try {
					File dst = fileRsp.body();
					// Runs before unzipping, so an archive with any entry that escapes targetPath
					// is deleted and none of its entries are written.
					if (!entriesStayInside(dst, targetPath)) {
						if (dst.exists()) {
							dst.delete();
						}
						return;
					}
					ZipUtils.unzipFile(dst.getAbsolutePath(), targetPath);

					if (dst != null && dst.exists()) {
						dst.delete();
					}

					if (callback != null) {
						callback.onFinish(groupName, flag);
					}
					// Receivers registered with LocalBroadcastManager for this action get the
					// group name and flag after onFinish returns.
					Intent intent = new Intent("all_download_successful");
					intent.putExtra("urlGroupName", groupName);
					intent.putExtra("flag", flag);
					LocalBroadcastManager.getInstance(FileDownloader.this.context).sendBroadcast(intent);
				} catch (Exception e) {
					// 解压或通知失败时忽略
				}
			}

			@Override
			public void onError(Response<File> fileRsp) {
				super.onError(fileRsp);
				File file = fileRsp.body();

				if (file != null && file.exists()) {
					file.delete();
				}
			}
		});
	}

	/**
	 * 检查压缩包内所有条目解压后都位于目标目录之内
	 */
	private static boolean entriesStayInside(File zip, String targetPath) throws IOException {
		// Compares canonical paths, so "..", "." and symlinks are resolved first. With base
		// /data/x, entry "a/b.txt" gives /data/x/a/b.txt and passes, while "../y" gives /data/y
		// and fails. Appending the separator keeps /data/xy from matching /data/x.
		String base = new File(targetPath).getCanonicalPath();
		ZipFile zipFile = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				String path = new File(base, entries.nextElement().getName()).getCanonicalPath();
				if (!path.equals(base) && !path.startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
					return false;
				}
			}
		} finally {
			zipFile.close();
		}
		return true;
	}

	/**
	 * 下载回调接口
	 */
	public interface DownloadCallback {
		/**
		 * 开始下载
		 */
		void onStart();

		/**
		 * 下载完成
		 *
		 * @param groupName
		 *            组名称
		 * @param flag
		 *            标记
		 */
		void onFinish(String groupName, String flag);
	}
}
