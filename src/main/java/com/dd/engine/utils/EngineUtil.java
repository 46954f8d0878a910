package com.dd.engine.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dd.engine.sdk.EngineSdk;

import java.net.URI;
import java.util.Map;

/**
 * The cached meta tree of the old format (OldMeta), kept in the preferences:
 * <pre>
 * {"version": "1.0.0",
 *  "baseUrl": "bundles",                      where the pages are: absolute, or relative to the meta URL
 *  "indexPage": "index",                      the key of the first page
 *  "meta": {"index": "index.js", ...}}        each page's key and route (its path under baseUrl and
 *                                             under the resource folder)
 * </pre>
 * An unreadable tree reads as empty.
 */
public class EngineUtil {
    private static final String CACHE_KEY = "engine_meta";

    public static String getVersion() {
        return parse(getCachedMeta()).getString("version");
    }

    public static void saveMeta(String meta) {
        SharedPreUtil.putString(CACHE_KEY, meta);
    }

    public static String getCachedMeta() {
        return SharedPreUtil.getString(CACHE_KEY);
    }

    public static String getIndexPage() {
        return parse(getCachedMeta()).getString("indexPage");
    }

    /** The route of a page's key; null for a key the tree does not name. */
    public static String getRoutePath(String key) {
        Object routes = parse(getCachedMeta()).get("meta");
        Object route = routes instanceof Map ? ((Map<?, ?>) routes).get(key) : null;
        return route == null ? null : route.toString();
    }

    public static String getBaseUrl() {
        return resolveBaseUrl(parse(getCachedMeta()).getString("baseUrl"));
    }

    static JSONObject parse(String meta) {
        try {
            JSONObject tree = JSON.parseObject(meta);
            return tree == null ? new JSONObject() : tree;
        } catch (RuntimeException e) {
            return new JSONObject();
        }
    }

    /** baseUrl resolved against the meta URL (none: the meta URL's folder), without a final "/". */
    static String resolveBaseUrl(String baseUrl) {
        String url = TextUtils.isEmpty(baseUrl) ? "." : baseUrl;
        String metaUrl = EngineSdk.getInstance().getMetaUrl();
        if (!TextUtils.isEmpty(metaUrl)) {
            try {
                url = URI.create(metaUrl).resolve(url).toString();
            } catch (IllegalArgumentException e) {
                LogUtil.logError("EngineUtil", "bad meta url " + metaUrl);
            }
        }
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
