// Stand-in for the Weex SDK (a JavaScript engine and renderer); it runs no JavaScript.
package com.taobao.weex.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

public class WXFileUtils {

    /** The text (UTF-8) of the file at path, else of the asset of that name; null if neither can be read. */
    public static String loadFileOrAsset(String path, Context context) {
        if (path == null) {
            return null;
        }
        try (InputStream in = new File(path).isFile() ? new FileInputStream(path)
                : context.getAssets().open(path.startsWith("/") ? path.substring(1) : path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
