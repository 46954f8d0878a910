package com.dd.engine.utils;

import android.content.Context;

import java.io.File;

/**
 * The engine's folders, under the app's private files and cache folders:
 * <pre>
 * files/engine          root (OCR pictures)
 * files/engine/base     saved photos
 * files/engine/file     downloaded guide and advert pictures
 * cache/engine          cache (cleared by the test launcher)
 * cache/engine/resource hot-update page bundles
 * </pre>
 * {@link #init(Context)} must run first (the application does it). Each getter makes its folder.
 */
public class FilePathUtil {
    private static Context context;

    public static void init(Context context) {
        FilePathUtil.context = context.getApplicationContext();
    }

    public static String getRootPath() {
        return folder(new File(context.getFilesDir(), "engine"));
    }

    public static String getBasePath() {
        return folder(new File(getRootPath(), "base"));
    }

    public static String getFilePath() {
        return folder(new File(getRootPath(), "file"));
    }

    public static String getCachePath() {
        return folder(new File(context.getCacheDir(), "engine"));
    }

    public static String getResourcePath() {
        return folder(new File(getCachePath(), "resource"));
    }

    private static String folder(File dir) {
        dir.mkdirs();
        return dir.getPath();
    }
}
