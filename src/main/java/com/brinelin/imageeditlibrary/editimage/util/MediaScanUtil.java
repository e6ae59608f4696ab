/*
 * Asks the system media scanner to index one file. The client connects when it is constructed,
 * requests the scan once the connection is up, and disconnects when the scan completes.
 */
package com.brinelin.imageeditlibrary.editimage.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * 媒体扫描工具类
 * 用于通知系统媒体库扫描文件
 */
public final class MediaScanUtil {
    
    /**
     * 媒体扫描客户端
     * 连接后扫描指定文件，扫描完成后断开连接
     */
    public static final class MediaScanClient 
            implements MediaScannerConnection.MediaScannerConnectionClient {
        
        private MediaScannerConnection connection;
        private String filePath;
        
        public MediaScanClient(final Context context, final String filePath) {
            this.filePath = filePath;
            this.connection = new MediaScannerConnection(context, this);
            // Connecting in the constructor starts the whole sequence, so creating the object is
            // all a caller has to do.
            this.connection.connect();
        }
        
        @Override
        public void onMediaScannerConnected() {
            // A null MIME type leaves the scanner to infer the type from the file extension.
            connection.scanFile(filePath, null);
        }
        
        @Override
        public void onScanCompleted(String path, Uri uri) {
            connection.disconnect();
        }
    }
}
