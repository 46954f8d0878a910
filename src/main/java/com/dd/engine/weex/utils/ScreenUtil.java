package com.dd.engine.weex.utils;

import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

    /** The height of the activity's display in pixels. */
    public static int getScreenHeight(AppCompatActivity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
}
