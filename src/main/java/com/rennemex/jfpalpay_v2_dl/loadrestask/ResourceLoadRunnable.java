/*
 * Runs on a background thread to bring the bundled plugin package up to date and report the
 * outcome to the listener. Unless the version check reports a match, it copies the asset zip into
 * a private temporary directory and has the owner unpack it. Any exception reports failure
 * instead.
 */
package com.rennemex.jfpalpay_v2_dl.loadrestask;

import android.content.Context;

import com.rennemex.jfpalpay_v2_dl.loader.AssetUnzipper;

class ResourceLoadRunnable implements Runnable{



    final ResourceLoader owner;
    final Context context;
    final LoadResListener listener;

    ResourceLoadRunnable(ResourceLoader owner,Context context, LoadResListener listener) {
        this.owner = owner;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            String versionState = owner.checkVersion(context, "1.0.0");
            boolean upToDate = false;
            // Only state "0" counts as up to date; "-1", "-2" and any other value lead to a fresh
            // copy and unpack.
            if ("0".equals(versionState)){
                upToDate = true;
            }else if ("-1".equals(versionState)) {
                upToDate = false;
            }else if ("-2".equals(versionState)) {
                upToDate = false;
            }
            if (!upToDate){//相同版本先不处理.
                AssetUnzipper.copyAsset(context,"testzip.zip", context.getDir("op_tempzip", Context.MODE_PRIVATE).getAbsolutePath(), "testzip.zip");
                owner.unzipPlugins(context);
            }
            listener.onHasComplete(true, "");
        } catch (Exception e) {
            listener.onHasComplete(false, "error:加载资源包错误.");
        }
    }
}
