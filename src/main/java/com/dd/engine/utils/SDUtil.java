/*
 * Reports whether external storage is mounted, counting any exception from the state check as not
 * mounted. It returns the storage root path, or an empty string rather than null when storage is
 * not mounted.
 */
package com.dd.engine.utils;

import android.os.Environment;

public class SDUtil {
    private final static int megabyte = 1024 * 1024;

    // SD卡存储空间相关
    /**
     * 判断SDCard是否存在
     */
    public static boolean isSdCardMounted() {
        try {
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getSdCardPath() {
        return isSdCardMounted() ? Environment.getExternalStorageDirectory().getAbsolutePath() : "";
    }
}
