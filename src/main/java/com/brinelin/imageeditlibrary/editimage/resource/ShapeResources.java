package com.brinelin.imageeditlibrary.editimage.resource;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * Shape资源管理工具类
 * 用于管理形状资源的下载和存储
 */
public final class ShapeResources {
    
    // 下载URL
    public static final String[] ZIP_URLS = {
        ResourceUrls.BASE_URL + "ShapeFrame.zip",   // 形状框架
        ResourceUrls.BASE_URL + "ShapeTexture.zip"   // 形状纹理
    };
    
    // SharedPreferences键名
    public static final String[] PREF_KEYS = {
        "shape_frame",    // 形状框架路径
        "shape_texture"   // 形状纹理路径
    };
    
    /**
     * 检查形状框架是否已下载
     * @param context 上下文
     * @return 是否已下载
     */
    public static boolean isShapeFrameDownloaded(Context context) {
        // Both the stored preference value and the folder must be present for this to return true.
        String path = PreferenceManager.getDefaultSharedPreferences(context)
            .getString(PREF_KEYS[0], null);
        File file = new File(getShapeFramePath(context));
        return file.exists() && path != null;
    }
    
    /**
     * 检查形状纹理是否已下载
     * @param context 上下文
     * @return 是否已下载
     */
    public static boolean isShapeTextureDownloaded(Context context) {
        // This uses the same rule as the frame check, but with index 1 of PREF_KEYS.
        String path = PreferenceManager.getDefaultSharedPreferences(context)
            .getString(PREF_KEYS[1], null);
        File file = new File(getShapeTexturePath(context));
        return file.exists() && path != null;
    }
    
    /**
     * 获取形状框架路径
     * @param context 上下文
     * @return 形状框架路径
     */
    public static String getShapeFramePath(Context context) {
        // The folder is named after the preference key, for example
        // files/PhotoEditor/Shape/shape_frame.
        return getShapeRootDir(context) + File.separator + PREF_KEYS[0];
    }
    
    /**
     * 获取形状纹理路径
     * @param context 上下文
     * @return 形状纹理路径
     */
    public static String getShapeTexturePath(Context context) {
        return getShapeRootDir(context) + File.separator + PREF_KEYS[1];
    }
    
    
    /**
     * 获取形状资源根目录
     * @param context 上下文
     * @return 根目录路径
     */
    private static String getShapeRootDir(Context context) {
        return context.getFilesDir() + "/PhotoEditor/Shape";
    }
}
