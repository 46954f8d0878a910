package com.dd.engine.utils;

/**
 * The cached meta tree of the new format (NewMetaWithMd5), kept in the preferences:
 * <pre>
 * {"version": "2.0.0",
 *  "baseUrl": "bundles",                            as in the old format
 *  "indexPage": "index.js?&lt;md5&gt;",                 the key of the first page
 *  "meta": {"index": "index.js?&lt;md5&gt;", ...}}      each page's key
 * </pre>
 * A key is the page's route, "?" and the md5 of its file. It is also its path under baseUrl: the
 * md5 as query keeps HTTP caches from answering with an older file.
 */
public class EngineNewUtil {
    private static final String CACHE_KEY = "engine_new_meta";

    public static String getVersion() {
        return EngineUtil.parse(getCachedMeta()).getString("version");
    }

    public static void saveMeta(String meta) {
        SharedPreUtil.putString(CACHE_KEY, meta);
    }

    public static String getCachedMeta() {
        return SharedPreUtil.getString(CACHE_KEY);
    }

    public static String getIndexPage() {
        return EngineUtil.parse(getCachedMeta()).getString("indexPage");
    }

    public static String getRoutePath(String routePathAndMd5) {
        int query = routePathAndMd5.indexOf('?');
        return query < 0 ? routePathAndMd5 : routePathAndMd5.substring(0, query);
    }

    /** The md5 the key names; "" when it names none. */
    public static String getMd5(String routePathAndMd5) {
        int query = routePathAndMd5.indexOf('?');
        return query < 0 ? "" : routePathAndMd5.substring(query + 1);
    }

    public static String getRemotePath(String routePathAndMd5) {
        return routePathAndMd5;
    }

    public static String getBaseUrl() {
        return EngineUtil.resolveBaseUrl(EngineUtil.parse(getCachedMeta()).getString("baseUrl"));
    }
}
