package com.brinelin.imageeditlibrary.editimage.resource;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * 滤镜资源管理工具类
 * 用于管理滤镜资源的下载和存储
 */
public final class FilterResources {
    
    // 下载URL
    public static final String[] ZIP_URLS = {
        ResourceUrls.BASE_URL + "ArtFilters.zip",   // 艺术风格滤镜
        ResourceUrls.BASE_URL + "HaloFilters.zip"   // 光晕滤镜
    };
    
    // SharedPreferences键名
    public static final String[] PREF_KEYS = {
        "filter_art",    // 艺术滤镜路径
        "filter_halo"     // 光晕滤镜路径
    };
    
    /**
     * 检查艺术滤镜是否已下载
     * @param context 上下文
     * @return 是否已下载
     */
    public static boolean isArtFilterDownloaded(Context context) {
        // Both the stored preference value and the folder must be present. Clearing the key
        // through the downloader's failure path makes this return false even if the folder
        // remains.
        String path = PreferenceManager.getDefaultSharedPreferences(context)
            .getString(PREF_KEYS[0], null);
        File file = new File(getArtFilterPath(context));
        return file.exists() && path != null;
    }
    
    /**
     * 检查光晕滤镜是否已下载
     * @param context 上下文
     * @return 是否已下载
     */
    public static boolean isHaloFilterDownloaded(Context context) {
        // This uses the same rule as the art check, but with index 1 of PREF_KEYS.
        String path = PreferenceManager.getDefaultSharedPreferences(context)
            .getString(PREF_KEYS[1], null);
        File file = new File(getHaloFilterPath(context));
        return file.exists() && path != null;
    }
    
    /**
     * 获取艺术滤镜路径
     * @param context 上下文
     * @return 艺术滤镜路径
     */
    public static String getArtFilterPath(Context context) {
        // The folder is named after the preference key, for example
        // files/PhotoEditor/Filter/filter_art.
        return getFilterRootDir(context) + File.separator + PREF_KEYS[0];
    }
    
    /**
     * 获取光晕滤镜路径
     * @param context 上下文
     * @return 光晕滤镜路径
     */
    public static String getHaloFilterPath(Context context) {
        return getFilterRootDir(context) + File.separator + PREF_KEYS[1];
    }
    
    
    /**
     * 获取滤镜资源根目录
     * @param context 上下文
     * @return 根目录路径
     */
    private static String getFilterRootDir(Context context) {
        return context.getFilesDir() + "/PhotoEditor/Filter";
    }
}
