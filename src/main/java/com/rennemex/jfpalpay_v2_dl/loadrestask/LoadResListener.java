package com.rennemex.jfpalpay_v2_dl.loadrestask;

/**
 * Told on the loader thread whether the plugin package was unpacked.
 */
public interface LoadResListener {
    void onHasComplete(boolean isSuccess, String message);
}
