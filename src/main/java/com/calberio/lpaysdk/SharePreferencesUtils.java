/*
 * Stores string, boolean and long values in one preferences file named by SHARED_NAME, opened in
 * private mode in the calling app's own storage. Each put opens its own editor and commits at
 * once. Each get falls back to the default it is given when the key is absent.
 */
package com.calberio.lpaysdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 支付 SDK 在应用自己的共享配置中保存的数据
 */
public class SharePreferencesUtils {
    private static final String SHARED_NAME = "lpay_sdk";

    private static SharedPreferences getShared(Context context) {
        return context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // commit blocks the caller until the value is written, so a read right after sees it; the
        // boolean result is dropped.
        getShared(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return getShared(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getShared(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getShared(context).getBoolean(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        getShared(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getShared(context).getLong(key, defValue);
    }

    public static boolean containsKey(Context context, String key) {
        return getShared(context).contains(key);
    }
}
