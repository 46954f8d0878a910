package com.rennemex.jfpalpay_v2_dl.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide cache of the parsed plugin config. It is written on the loader thread and read on the
 * main thread.
 */
public final class ConfigCache {
    private static final ConfigCache instance = new ConfigCache();
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public static ConfigCache getInstance() {
        return instance;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }
}
