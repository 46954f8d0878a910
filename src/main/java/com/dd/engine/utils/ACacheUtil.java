/*
 * Stores strings with an expiry in a private preferences file. put writes the value and a deadline
 * under key plus ".deadline"; getAsString compares the clock with that deadline and removes both
 * entries once it has passed. Each getInstance call makes a new object, but all of them share the
 * same preferences file.
 */
package com.dd.engine.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 带有效期的缓存: 每个key存内容和过期时间, 过期后读到的是null
 */
public class ACacheUtil {
    private static final String DEADLINE = ".deadline";
    private final SharedPreferences preferences;

    private ACacheUtil(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("ACacheUtil", Context.MODE_PRIVATE);
    }

    public static ACacheUtil getInstance(Context context) {
        return new ACacheUtil(context);
    }

    /**
     * @param saveTimeSeconds 有效时间(秒)
     */
    public void put(String key, String value, int saveTimeSeconds) {
        // The multiplication is done in long, so large lifetimes do not overflow; a put at time t
        // with 60 seconds gives the deadline t+60000.
        preferences.edit().putString(key, value)
                .putLong(key + DEADLINE, System.currentTimeMillis() + saveTimeSeconds * 1000L).apply();
    }

    public String getAsString(String key) {
        // A key with no stored deadline reads as 0, so a missing key also lands here and returns
        // null, as does a read at t+60001 in the example above.
        if (System.currentTimeMillis() > preferences.getLong(key + DEADLINE, 0)) {
            preferences.edit().remove(key).remove(key + DEADLINE).apply();
            return null;
        }
        return preferences.getString(key, null);
    }
}
