/*
 * Keeps the current and previous rotation angles in degrees as shared static fields, where -1 for
 * the previous angle means none was recorded.
 */
package com.brinelin.imageeditlibrary.editimage.util;

/**
 * 旋转状态管理工具类
 * 用于管理图片的旋转状态
 */
public final class RotationState {
    
    public static int rotation = 0;
    public static int previousRotation = -1;
    
    /**
     * 检查当前旋转角度是否为90度或270度
     * @return 旋转角度对180取余是否为90
     */
    public static boolean isRotated90() {
        // True for 90 and 270 but false for -90, since Java's remainder keeps the sign.
        return rotation % 180 == 90;
    }
    
    /**
     * 检查当前角度与之前角度是否相差90度或270度
     * @return 未记录之前角度时返回false
     */
    public static boolean isRotationChanged() {
        if (previousRotation == -1) {
            return false;
        } else {
            // 270 after 0 counts as changed, while 180 after 0 does not.
            return Math.abs(rotation - previousRotation) == 90 ||
                   Math.abs(rotation - previousRotation) == 270;
        }
    }
    
    /**
     * 重置旋转状态
     */
    public static void reset() {
        rotation = 0;
        previousRotation = -1;
    }
}
