/*
 * Writes debug lines to Logcat under the fixed tag or a given one, and only while the public
 * isDebug flag is true.
 */
package com.calberio.lpaysdk.utils;

import android.util.Log;

/**
 * 调试日志，仅在 isDebug 时输出
 */
public class LogUtil {
    private static final String TAG = "LPaySDK";
    public static boolean isDebug = false;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }
}
