/*
 * Describes three downloadable background packs as parallel arrays, where index i of ZIP_URLS,
 * PREF_KEYS and DIR_NAMES belongs to the same pack, and resolves their storage under the app's
 * private files directory. A pack counts as downloaded only when its preference key holds a value
 * and the folder named after that key exists. clearBackgroundCache deletes the folders named in
 * DIR_NAMES under the same root.
 */
package com.brinelin.imageeditlibrary.editimage.resource;

import android.content.Context;
import android.preference.PreferenceManager;

import com.zensatra.s20galaxy.function.main.e.resource.EffectExtractor;

import java.io.File;

public final class BackgroundResources {


    /**
     * Entry order must match PREF_KEYS and DIR_NAMES, since all three arrays are read with the
     * same index.
     */
    public static final String[] ZIP_URLS = {
            ResourceUrls.BASE_URL + "BgTypeOne.zip",
            ResourceUrls.BASE_URL + "BgTypeThree.zip",
            ResourceUrls.BASE_URL + "BgTypeFour.zip"
    };

    /**
     * Keys whose stored value marks a pack as downloaded; the same strings also name the folders
     * that the getBg...Path methods return.
     */
    public static final String[] PREF_KEYS = {
            "bg_type_one_new",
            "bg_type_three_new",
            "bg_type_four_new"
    };

    public static final String[] DIR_NAMES = {
            "bg_type_one",
            "bg_type_three",
            "bg_type_four"
    };


    /**
     * Any exception is swallowed by the catch, so the caller gets no sign that a folder could not
     * be removed.
     */
    public static void clearBackgroundCache(Context context) {
        try {
            String[] paths = new String[DIR_NAMES.length];
            for (int i = 0; i < DIR_NAMES.length; i++) {
                // For index 0 this builds <filesDir>/PhotoEditor/Background/bg_type_one.
                paths[i] = getBackgroundRootDir(context) + File.separator + DIR_NAMES[i];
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
     * Both checks must pass: a stored preference value alone is not enough if the folder was
     * removed, and the folder alone is not enough if the key was cleared.
     */
    public static boolean isBgTypeOneDownloaded(Context context) {
        String path = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_KEYS[0], null);
        File file = new File(getBgTypeOnePath(context));
        return file.exists() && path != null;
    }

    public static boolean isBgTypeThreeDownloaded(Context context) {
        String path = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_KEYS[1], null);
        File file = new File(getBgTypeThreePath(context));
        return file.exists() && path != null;
    }

    public static boolean isBgTypeFourDownloaded(Context context) {
        String path = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_KEYS[2], null);
        File file = new File(getBgTypeFourPath(context));
        return file.exists() && path != null;
    }


    public static String getBgTypeOnePath(Context context) {
        return getBackgroundRootDir(context) + File.separator + PREF_KEYS[0];
    }

    public static String getBgTypeThreePath(Context context) {
        return getBackgroundRootDir(context) + File.separator + PREF_KEYS[1];
    }

    public static String getBgTypeFourPath(Context context) {
        return getBackgroundRootDir(context) + File.separator + PREF_KEYS[2];
    }


    /**
     * Root shared by every path in this class; it only builds a string and creates no directory.
     */
    private static String getBackgroundRootDir(Context context) {
        return context.getFilesDir() + "/PhotoEditor/Background";
    }
}
