package com.dd.engine.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON工具 (fastjson)
 */
public class FastJsonUtil {

    /** The object of {@code clazz} that {@code json} holds; null for empty text. */
    public static <T> T parseObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }
}
