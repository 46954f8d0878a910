// Stand-in for the Weex SDK (a JavaScript engine and renderer); it runs no JavaScript.
package com.taobao.weex.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Conversions of values that come from the page. */
public class WXUtils {

    public static String getString(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }

    /** A Boolean, or the text "true"/"false"; else defaultValue. */
    public static Boolean getBoolean(Object value, Boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String text = value == null ? "" : value.toString().trim();
        return "true".equals(text) ? Boolean.TRUE : "false".equals(text) ? Boolean.FALSE : defaultValue;
    }

    /** A number, or its text (a trailing "px" allowed), as an int; else defaultValue. */
    public static Integer getInteger(Object value, Integer defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value == null) {
            return defaultValue;
        }
        String text = value.toString().trim();
        try {
            return (int) Float.parseFloat(text.endsWith("px") ? text.substring(0, text.length() - 2) : text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * A value from the page as a method parameter of that type: a String as it is and anything else as JSON text
     * for a String parameter, else fastjson's cast (int, boolean, Map, JSONObject...); null as the type's default.
     */
    public static Object convert(Object value, Type type) {
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (value == null) {
            return raw.isPrimitive() ? Array.get(Array.newInstance(raw, 1), 0) : null;
        }
        if (raw == String.class) {
            return value instanceof String ? value : JSON.toJSONString(value);
        }
        return TypeUtils.cast(value, type, ParserConfig.getGlobalInstance());
    }
}
