/*
 * Answers yes-or-no questions about the device and its surroundings, each read fresh from the
 * resource configuration, a system service or the package manager; nothing is cached between
 * calls.
 */
package com.calberio.lpaysdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 设备与环境判断
 */
public class LPayUtils {
    private static final String LPAY_PACKAGE = "com.renmevex.tv";

    public static boolean isInTouchmode(Context context) {
        // Any touchscreen kind other than NOTOUCH, such as FINGER or STYLUS, counts as touch mode.
        return context.getResources().getConfiguration().touchscreen != Configuration.TOUCHSCREEN_NOTOUCH;
    }

    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits, so LARGE and XLARGE count as tablets while SMALL and
        // NORMAL don't.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 有通话模块的设备为手机
     */
    public static boolean isTelephone(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service counts as no phone rather than throwing.
        return manager != null && manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * 辣椒中间件是否已安装
     */
    public static boolean isLPayExist(Context context) {
        try {
            // Only whether the lookup succeeds matters, so flags 0 ask for no extra package
            // details.
            context.getPackageManager().getPackageInfo(LPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and no active network both end in false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
