/*
 * Shares a pair of integers through static fields, so every caller sees the same values, and zero
 * means unset.
 */
package com.brinelin.imageeditlibrary.editimage.util;

/**
 * 整数值对工具类
 * 保存一对可交换的整数值
 */
public final class SwapPair {
    
    public static int first = 0;
    public static int second = 0;
    
    /**
     * 检查两个值是否都已设置（均不为0）
     * @return 两个值是否都不为0
     */
    public static boolean hasBoth() {
        // A real value of 0 cannot be told apart from unset here.
        return first != 0 && second != 0;
    }
    
    /**
     * 交换两个值
     */
    public static void swapValues() {
        int temp = first;
        first = second;
        second = temp;
    }
    
    /**
     * 重置交换对
     */
    public static void reset() {
        first = 0;
        second = 0;
    }
}
