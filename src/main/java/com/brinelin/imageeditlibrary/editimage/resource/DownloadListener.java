package com.brinelin.imageeditlibrary.editimage.resource;

/**
 * 资源下载监听器
 * 用于处理资源下载过程中的回调事件
 */
public interface DownloadListener {
    /**
     * 下载开始时调用
     */
    void onStart();
    
    /**
     * 下载成功时调用
     */
    void onSuccess();
    
    /**
     * 下载失败时调用
     */
    void onFailure();
}
