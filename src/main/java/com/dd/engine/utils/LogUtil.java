/*
 * Wraps android.util.Log, adding "====" in front of every tag and writing at error level. The
 * static flag set through setEnabled turns off logError and both logMessage overloads. logVisible
 * writes at debug level whatever the flag is.
 */
package com.dd.engine.utils;

import android.util.Log;

/**
 * Log提示工具
 */
public class LogUtil {
    private static boolean enabled = true;

    public static void logError(String TAG, String msg) {
        if (enabled)
            Log.e("====" + TAG, msg);
    }

    public static void logMessage(String msg) {
        logError("LogUtil", msg);
    }

    public static void logMessage(String TAG, String msg) {
        logError(TAG, msg);
    }

    public static void setEnabled(boolean enabled) {
        LogUtil.enabled = enabled;
    }

    public static void logVisible(String msg) {
        Log.d("====Visible", msg);
    }
}
