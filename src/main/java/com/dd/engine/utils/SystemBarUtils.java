/*
 * Reads system bar sizes from the framework's own resources by name and decides whether the device
 * shows an on-screen navigation bar. Sizes come from getDimenPixelSize, which returns 0 when the
 * framework defines no such name. The navigation bar check starts from the framework flag
 * config_showNavigationBar. The qemu.hw.mainkeys system property can override that flag; it is
 * read once by reflection when the class loads.
 */
package com.dd.engine.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;

public class SystemBarUtils {

    public static boolean isPortrait(Resources res) {
        return res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 得到navigation bar的高度
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (hasNavigationBar(context)) {
                String key;
                // Portrait and landscape bars use separate framework dimens; in landscape the
                // "navigation_bar_height_landscape" value is returned.
                key = isPortrait(res) ? "navigation_bar_height" : "navigation_bar_height_landscape";
                return getDimenPixelSize(res, key);
            }
        }
        return result;
    }

    /**
     * 检查是否存在navigation
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean hasNavigationBar(Context context) {
        boolean hasSoftwareKeys;
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            hasSoftwareKeys = res.getBoolean(id);
            // A value of "1" forces no software keys and "0" forces them on; any other value,
            // including null, keeps the framework flag.
            if ("1".equals(mainKeysProperty)) {
                // 明确设置有物理键
                hasSoftwareKeys = false;
            } else if ("0".equals(mainKeysProperty)) {
                // 明确设置无物理键
                hasSoftwareKeys = true;
            }
        } else {// 未配置，由物理案件决定
            // Without the framework flag, a device that has no permanent menu key is taken to draw
            // on-screen keys.
            hasSoftwareKeys = !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
        return hasSoftwareKeys;
    }

    /**
     * 得到状态栏的高度
     */
    public static int getStatusBarHeight(Context context) {
        return getDimenPixelSize(context.getResources(), "status_bar_height");
    }

    private static int getDimenPixelSize(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 for an unknown name, so a missing dimen gives a size of 0
        // instead of a Resources exception.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    private static String mainKeysProperty;

    // 通过反射读取系统属性qemu.hw.mainkeys
    static {
        // Below KitKat the property is never read and stays null, so no override applies; a failed
        // reflective call also leaves it null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                Method get = systemProperties.getDeclaredMethod("get", String.class);
                get.setAccessible(true);
                mainKeysProperty = (String) get.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable ignore) {
                mainKeysProperty = null;
            }
        }
    }

}
