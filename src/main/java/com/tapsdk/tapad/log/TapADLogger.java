/*
 * Writes error messages, with or without a throwable, to the Android log under one tag.
 */
package com.tapsdk.tapad.log;

import android.util.Log;

/**
 * SDK 日志输出，统一使用 "TapAD" 标签
 */
public final class TapADLogger {
    public static void e(String message) {
        Log.e("TapAD", message);
    }

    public static void e(String message, Throwable t) {
        Log.e("TapAD", message, t);
    }
}
