/*
 * Lists downloadable tag images as two parallel arrays indexed by position, where positions 0 to 3
 * have empty entries and are treated as always available. A downloadable tag counts as present
 * when the preference keyed by its file name holds a path to an existing file. getTagPath gives
 * the location under the Tags_new root where such a file belongs. clearTagCache deletes the folder
 * listed in TAG_DIR_NAMES.
 */
package com.brinelin.imageeditlibrary.editimage.resource;

import android.content.Context;
import android.preference.PreferenceManager;

import com.zensatra.s20galaxy.function.main.e.resource.EffectExtractor;

import java.io.File;

public final class TagResources {

    // 标签下载地址数组
    public static final String[] TAG_PATHS = {
            "",
            "",
            "",
            "",
            ResourceUrls.BASE_URL + "Tags/tag7.9.png",
            ResourceUrls.BASE_URL + "Tags/tag9.9.png",
            ResourceUrls.BASE_URL + "Tags/tag10.9.png",
            ResourceUrls.BASE_URL + "Tags/tag11.9.png",
            ResourceUrls.BASE_URL + "Tags/tag12.9.png",
            ResourceUrls.BASE_URL + "Tags/tag13.9.png",
            ResourceUrls.BASE_URL + "Tags/tag14.9.png",
            ResourceUrls.BASE_URL + "Tags/tag15.9.png",
            ResourceUrls.BASE_URL + "Tags/tag16.9.png",
            ResourceUrls.BASE_URL + "Tags/tag19.9.png",
            ResourceUrls.BASE_URL + "Tags/tag20.9.png",
    };

    // 标签文件名数组
    public static final String[] TAG_FILE_NAMES = {
            "",
            "",
            "",
            "",
            "tag7.9.png",
            "tag9.9.png",
            "tag10.9.png",
            "tag11.9.png",
            "tag12.9.png",
            "tag13.9.png",
            "tag14.9.png",
            "tag15.9.png",
            "tag16.9.png",
            "tag19.9.png",
            "tag20.9.png",
    };


    /**
     * Each entry is appended directly to the files directory, so it carries its own leading slash.
     */
    public static final String[] TAG_DIR_NAMES = {
            "/PhotoEditor/Tags",
    };


    /**
     * Exceptions are swallowed, so the caller cannot tell whether the folder was deleted.
     */
    public static void clearTagCache(Context context) {
        try {
            String[] paths = new String[TAG_DIR_NAMES.length];
            for (int i = 0; i < TAG_DIR_NAMES.length; i++) {
                paths[i] = context.getFilesDir() + TAG_DIR_NAMES[i];
            }
            for (String path : paths) {
                if (null != path) {
                    EffectExtractor.deleteRecursive(path);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 检查标签是否已下载
     * @param context 上下文
     * @param position 标签位置
     * @return 是否已下载
     */
    public static boolean isTagDownloaded(Context context, int position) {
        // Positions below 4, negative values included, need no download; position 2, for example,
        // returns true without reading preferences.
        if (position < 4) {
            return true;
        }
        
        // The file name is the preference key and the stored value is a full path; position must
        // be below 15, the array length, or this indexing throws.
        String path = PreferenceManager.getDefaultSharedPreferences(context)
            .getString(TAG_FILE_NAMES[position], null);
        if (path == null) {
            return false;
        }
        
        // A recorded path whose file has since been deleted counts as not downloaded.
        if (new File(path).exists()) {
            return true;
        }
        
        return false;
    }
    
    /**
     * 获取标签路径
     * @param context 上下文
     * @param position 标签位置
     * @return 标签路径
     */
    public static String getTagPath(Context context, int position) {
        // Built-in positions have no file name, so asking for their path is rejected with an
        // exception.
        if (position < 4) {
            throw new RuntimeException("position error!");
        }
        
        // For position 4 this yields <filesDir>/PhotoEditor/Tags_new/tag7.9.png.
        return getTagRootDir(context) + File.separator + TAG_FILE_NAMES[position];
    }
    
    /**
     * 获取标签资源根目录
     * @param context 上下文
     * @return 根目录路径
     */
    public static String getTagRootDir(Context context) {
        return context.getFilesDir() + "/PhotoEditor/Tags_new";
    }
}
