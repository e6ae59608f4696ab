/*
 * Supplies on-device directory paths for local effects, online effects and stickers. The three
 * constants are fixed at class load under the internal files directory with an "S10camera"
 * segment. The three getters recompute their path on each call under an "ultras20camera" segment,
 * and EffectExtractor uses the getters, so constants and getters name different places. Each
 * getter prefers the app's external files directory when external storage is mounted, and falls
 * back to the internal files directory otherwise or when building the path throws. Class loading
 * needs CameraApplication.getInstance() to be ready, because the constants call it.
 */
package com.zensatra.s20galaxy.function.main.e.resource;

import android.os.Environment;

import com.zensatra.s20galaxy.function.main.ui.CameraApplication;

import java.io.File;

/**
 * On-device directories for local effects, online effects and stickers.
 */
public final class EffectPaths {

    /**
     * Evaluated once, during class initialisation, e.g. <filesDir>/S10camera/LocalEffect.
     */
    public static final String localEffectPath =
            CameraApplication.getInstance().getFilesDir() + File.separator + "S10camera" + File.separator + "LocalEffect";

    public static final String onlineEffectPath =
            CameraApplication.getInstance().getFilesDir() + File.separator + "S10camera" + File.separator + "OnlineEffect";

    public static final String stickerPath =
            CameraApplication.getInstance().getFilesDir() + File.separator + "S10camera" + File.separator + "Sticker";

    /**
     * Returns only a path string and creates nothing; callers such as the extractor must create
     * the directory themselves.
     */
    public static String getLocalEffectDir() {
        try {
            String path;
            // Checked on each call, so the result follows the current storage state: mounted gives
            // <externalFilesDir>/ultras20camera/LocalEffect.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try {
                    // 外置卡sd
                    path = CameraApplication.getInstance().getExternalFilesDir(null) + File.separator + "ultras20camera" + File.separator + "LocalEffect";
                } catch (Exception e) {
                    // If the external lookup throws, the same relative path is used under the
                    // internal files directory instead.
                    path = CameraApplication.getInstance().getFilesDir() + File.separator + "ultras20camera" + File.separator + "LocalEffect";
                }
            } else {
                // 内置卡，sd卡不存在或者无法使用时，存放在data目录下
                path = CameraApplication.getInstance().getFilesDir() + File.separator + "ultras20camera" + File.separator + "LocalEffect";
            }
            return path;
        } catch (Exception e) {
            return CameraApplication.getInstance().getFilesDir() + File.separator + "ultras20camera" + File.separator + "LocalEffect";
        } catch (ExceptionInInitializerError e) {
            // ExceptionInInitializerError is an Error, not an Exception, so it needs its own catch
            // to reach the internal-storage fallback.
            return CameraApplication.getInstance().getFilesDir() + File.separator + "ultras20camera" + File.separator + "LocalEffect";
        }
    }

    /**
     * Uses the same storage choice and fallbacks as getLocalEffectDir, ending in the
     * "OnlineEffect" segment.
     */
    public static String getOnlineEffectDir() {
        try {
            String path;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try {
                    // 外置卡sd
                    path = CameraApplication.getInstance().getExternalFilesDir(null) + File.separator + "ultras20camera" + File.separator + "OnlineEffect";
                } catch (Exception e) {
                    path = CameraApplication.getInstance().getFilesDir() + File.separator + "ultras20camera" + File.separator + "OnlineEffect";
                }
            } else {
                // 内置卡，sd卡不存在或者无法使用时，存放在data目录下
                path = CameraApplication.getInstance().getFilesDir() + File.separator + "ultras20camera" + File.separator + "OnlineEffect";
            }
            return path;
        } catch (Exception e) {
            return CameraApplication.getInstance().getFilesDir() + File.separator + "ultras20camera" + File.separator + "OnlineEffect";
        } catch (ExceptionInInitializerError e) {
            return CameraApplication.getInstance().getFilesDir() + File.separator + "ultras20camera" + File.separator + "OnlineEffect";
        }
    }

    /**
     * Uses the same storage choice and fallbacks again, ending in the "Sticker" segment.
     */
    public static String getStickerDir() {
        try {
            String path;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // 外置卡sd
                try {
                    path = CameraApplication.getInstance().getExternalFilesDir(null) + File.separator + "ultras20camera" + File.separator + "Sticker";
                } catch (Exception e) {
                    path = CameraApplication.getInstance().getFilesDir() + File.separator + "ultras20camera" + File.separator + "Sticker";
                }
            } else {
                // 内置卡，sd卡不存在或者无法使用时，存放在data目录下
                path = CameraApplication.getInstance().getFilesDir() + File.separator + "ultras20camera" + File.separator + "Sticker";
            }
            return path;
        } catch (Exception e) {
            // Any exception, including one from the storage-state check itself, falls back to
            // <filesDir>/ultras20camera/Sticker.
            return CameraApplication.getInstance().getFilesDir() + File.separator + "ultras20camera" + File.separator + "Sticker";
        } catch (ExceptionInInitializerError e) {
            return CameraApplication.getInstance().getFilesDir() + File.separator + "ultras20camera" + File.separator + "Sticker";
        }
    }
}
