/*
 * Maps typeface positions to download URLs and file names through two parallel arrays of twelve
 * entries, where positions 0 and 1 are empty and count as always available. A downloadable
 * typeface is present when the preference keyed by its file name holds a path to an existing file.
 * getTypefacePath builds the location where that file belongs under the Typeface root.
 */
package com.brinelin.imageeditlibrary.editimage.resource;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * 字体资源管理工具类
 * 用于管理字体资源的下载和存储
 */
public final class TypefaceResources {
    
    // 字体下载地址数组
    public static final String[] TYPEFACE_PATHS = {
        "",
        "",
        ResourceUrls.BASE_URL + "Typeface/agentletouch.ttf",
        ResourceUrls.BASE_URL + "Typeface/agnezlovely.ttf",
        ResourceUrls.BASE_URL + "Typeface/beneathyourbeautiful.ttf",
        ResourceUrls.BASE_URL + "Typeface/bpilialena.ttf",
        ResourceUrls.BASE_URL + "Typeface/cool.ttf",
        ResourceUrls.BASE_URL + "Typeface/crusogp.ttf",
        ResourceUrls.BASE_URL + "Typeface/cutiepatootiehollow.ttf",
        ResourceUrls.BASE_URL + "Typeface/cutiepatootieskinny.ttf",
        ResourceUrls.BASE_URL + "Typeface/deltahey.ttf",
        ResourceUrls.BASE_URL + "Typeface/eutemia.ttf"
    };
    
    // 字体文件名数组
    public static final String[] TYPEFACE_FILE_NAMES = {
        "",
        "",
        "agentletouch.ttf",
        "agnezlovely.ttf",
        "beneathyourbeautiful.ttf",
        "bpilialena.ttf",
        "cool.ttf",
        "crusogp.ttf",
        "cutiepatootiehollow.ttf",
        "cutiepatootieskinny.ttf",
        "deltahey.ttf",
        "eutemia.ttf"
    };
    
    /**
     * 检查字体是否已下载
     * @param context 上下文
     * @param position 字体位置
     * @return 是否已下载
     */
    public static boolean isTypefaceDownloaded(Context context, int position) {
        // Positions below 2 report true; positions 2 to 11 are looked up, and 12 or more throws on
        // the array index.
        if (position < 2) {
            return true;
        }
        
        // The key is the file name, such as cool.ttf; a null value means no completed download has
        // been recorded.
        String path = PreferenceManager.getDefaultSharedPreferences(context)
            .getString(TYPEFACE_FILE_NAMES[position], null);
        if (path == null) {
            return false;
        }
        
        // The recorded path is checked on disk, so a file removed after download reads as not
        // downloaded.
        if (new File(path).exists()) {
            return true;
        }
        
        return false;
    }
    
    /**
     * 获取字体路径
     * @param context 上下文
     * @param position 字体位置
     * @return 字体路径
     */
    public static String getTypefacePath(Context context, int position) {
        // Built-in positions have no file name, so they are refused here instead of returning a
        // path that ends in a separator.
        if (position < 2) {
            throw new RuntimeException("position error!");
        }
        
        // Position 6 gives <filesDir>/PhotoEditor/Typeface/cool.ttf.
        return getTypefaceRootDir(context) + File.separator + TYPEFACE_FILE_NAMES[position];
    }
    
    /**
     * 获取字体资源根目录
     * @param context 上下文
     * @return 根目录路径
     */
    public static String getTypefaceRootDir(Context context) {
        return context.getFilesDir() + "/PhotoEditor/Typeface";
    }
}
