/*
 * Static view and screen helpers for density conversion, resource lookup by name, API-level
 * fallbacks and a cached screen size, several of them reaching framework classes through
 * reflection and swallowing their failures.
 */
package com.rennemex.jfpalpay_v2_ui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ViewUtils2 {
    /**
     * Cached as width, height and status bar height in pixels; width 0 means not yet filled, and
     * 50 is the fallback bar height.
     */
    private static int[] screenInfo = {0, 0, 50};

    public static float getViewScreenY(View v) {
        int[] loc = {-1, -1};
        v.getLocationOnScreen(loc);
        return loc[1];
    }

    public static int dp2px(Context c, float dp) {
        float scale = c.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to nearest, e.g. 3 dp at density 1.5 gives 4.5 + 0.5
        // = 5 px.
        return (int) (dp * scale + 0.5f);
    }

    public static int getMipmapId(Context mContext, String name) {
        int id = -1;
        if (mContext == null) {
            return id;
        }
        try {
            // Reads the static field from the app's generated R class; if that fails,
            // getIdentifier is tried, which yields 0 for an unknown name.
            Class cls = Class.forName(mContext.getPackageName() + ".R$mipmap");
            Field f = cls.getField(name);
            id = f.getInt(null);
        } catch (Exception e) {
            id = mContext.getResources().getIdentifier(name, "mipmap", mContext.getPackageName());
        }
        return id;
    }

    public static void expandStatusBar(Context context) {
        Object service = null;
        int currentVersion = Build.VERSION.SDK_INT;
        try {
            service = context.getSystemService("statusbar");
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            if (service != null) {
                // API 16 and below use expand, later ones expandNotificationsPanel; any exception
                // is silently ignored.
                Method method = statusbarManager.getMethod((currentVersion <= Build.VERSION_CODES.JELLY_BEAN) ? "expand" : "expandNotificationsPanel");
                method.setAccessible(true);
                method.invoke(service);
            }
        } catch (Exception e) {
        }
    }

    public static void setBackgroundCompat(View view, Drawable d) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(d);
        } else {
            view.setBackgroundDrawable(d);
        }
    }

    public static void removeLayoutListener(ViewTreeObserver vto, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            vto.removeOnGlobalLayoutListener(listener);
        } else {
            vto.removeGlobalOnLayoutListener(listener);
        }
    }

    public static int[] getScreenSize(Activity context) {
        if (screenInfo[0] <= 0) {
            try {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                screenInfo[0] = dm.widthPixels;
                screenInfo[1] = dm.heightPixels;
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Field field = c.getField("status_bar_height");
                Object obj = c.newInstance();
                // Width and height are stored before this lookup, so a failure here keeps them and
                // only sets the bar height to 50.
                screenInfo[2] = context.getResources().getDimensionPixelSize(Integer.parseInt(field.get(obj).toString()));
            } catch (Exception e1) {
                screenInfo[2] = 50;
            }
        }
        // The shared array itself is returned, so a caller writing into it changes the cache for
        // everyone.
        return screenInfo;
    }
}
