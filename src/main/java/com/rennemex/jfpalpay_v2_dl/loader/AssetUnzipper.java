/*
 * Copies one bundled asset file to a given directory under a given name.
 */
package com.rennemex.jfpalpay_v2_dl.loader;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AssetUnzipper {

    /**
     * Copies the asset to destDir/destFileName, replacing a file already there.
     */
    public static void copyAsset(Context ctx, String assetName, String destDir, String destFileName) throws IOException {
        // try-with-resources closes both streams even when a read or write fails. destDir must
        // already exist, because FileOutputStream creates no directories.
        try (InputStream in = ctx.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(new File(destDir, destFileName))) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, so the > 0 test stops the loop there.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
