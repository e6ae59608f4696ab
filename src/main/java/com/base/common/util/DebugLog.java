/*
 * log takes no arguments and its body is empty, so calls do nothing.
 */
package com.base.common.util;

/**
 * 调试日志，发布版不输出
 */
public final class DebugLog {

    public static void log() {
    }
}
