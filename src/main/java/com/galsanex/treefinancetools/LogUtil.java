package com.galsanex.treefinancetools;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "Galsanex";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
