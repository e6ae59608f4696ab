package com.brinelin.imageeditlibrary.editimage.filterlist;

/**
 * 释放资源接口
 */
public interface Releasable {

    /**
     * 释放资源
     */
    void release();
}
