/*
 * Keeps one process-wide set of page URIs shared by all instances. Removal is synchronized on the
 * class, and removing a URI that is absent does nothing.
 */
package com.dd.engine.module;

import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

/**
 * 页面转场模块: 缓存有转场的页面地址; 页面关闭时 (ActivityManager.remove) 它的地址离开缓存
 */
public class DDTransitionModule extends DDBaseModule {
    private static final Set<Uri> cacheUris = new HashSet<>();

    public static synchronized void removeCacheUri(Uri uri) {
        cacheUris.remove(uri);
    }
}
