package com.base.common.util;

/**
 * Media helpers.
 */
public class MediaUtil {

    /**
     * Whether the editor has saved a picture.
     */
    public static boolean imageSaved;

    /**
     * Whether pictures made in the app (video snapshots) are saved in the system camera folder
     * DCIM/Camera rather than in the app's own folder under DCIM: the app keeps its own folder.
     */
    public static boolean savesInCameraFolder() {
        // Fixed to false, so callers always use the app's own folder.
        return false;
    }
}
