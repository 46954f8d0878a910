/*
 * Static wrappers around one private SharedPreferences file, "ddweex_sharedPreferences", cached in
 * a static field. getPreferences must be called once with a Context before any other method; the
 * rest use the field directly and throw NullPointerException while it is null. Later
 * getPreferences calls ignore their Context.
 */
package com.dd.engine.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具
 */
public class SharedPreUtil {
    private static SharedPreferences preferences;

    /**
     * 得到SharedPreferences
     */
    public static SharedPreferences getPreferences(Context context) {
        if (null == preferences)
            preferences = context.getSharedPreferences("ddweex_sharedPreferences", Context.MODE_PRIVATE);
        return preferences;
    }

    /**
     * 写SharedPreferences数据
     */
    public static void putInt(String key, int value) {
        // commit writes to disk synchronously on the calling thread, and its boolean result is
        // ignored here and in the other writers.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 读SharedPreferences数据
     */
    public static int getInt(String key) {
        // A missing key reads as 0 here and as "" in getString, so callers cannot tell a stored 0
        // or empty string from an absent key.
        return preferences.getInt(key, 0);
    }


    /**
     * 写SharedPreferences数据
     */
    public static void putString(String key, String string) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, string);
        editor.commit();
    }

    /**
     * 读SharedPreferences数据
     */
    public static String getString(String key) {
        return preferences.getString(key, "");
    }

    /**
     * 写SharedPreferences数据
     */
    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 读SharedPreferences数据
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void remove(String key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }
}
