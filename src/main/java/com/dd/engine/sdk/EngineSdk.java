package com.dd.engine.sdk;

import com.dd.engine.meta.NewMetaWithMd5;
import com.dd.engine.meta.OldMeta;
import com.dd.engine.utils.SharedPreUtil;

/**
 * The engine's entry: it loads the meta tree from the meta URL (or takes one the app already has),
 * keeps the pages under the resource folder and answers the {@code file:} URL of the index page.
 * Pref {@code load_new_meta} chooses the new meta format (NewMetaWithMd5) or the old one (OldMeta);
 * a tree handed in by the app is of the new format. Needs {@code SharedPreUtil.getPreferences} and
 * {@code FilePathUtil.init} done first. Answers come on the main thread.
 */
public class EngineSdk {
    private static final EngineSdk instance = new EngineSdk();
    private volatile String metaUrl;

    public static EngineSdk getInstance() {
        return instance;
    }

    public void setConfig(EngineConfig config) {
        setMetaUrl(config.getMetaUrl());
    }

    public void setMetaUrl(String metaUrl) {
        this.metaUrl = metaUrl;
    }

    public String getMetaUrl() {
        return metaUrl;
    }

    private static boolean isNewMeta() {
        return SharedPreUtil.getBoolean("load_new_meta", false);
    }

    /** Loads the meta tree from the meta URL, then the index page. */
    public void request(OnLoadEngineSdkListener listener) {
        if (isNewMeta()) {
            NewMetaWithMd5.requestMeta(metaUrl, listener);
        } else {
            OldMeta.requestMeta(metaUrl, listener);
        }
    }

    /** Takes a meta tree the app already has, then loads the index page. */
    public void loadMetaTree(String metaTree, OnLoadEngineSdkListener listener) {
        NewMetaWithMd5.handleMetaResponse(metaTree, listener);
    }

    /** Loads the meta tree from the meta URL, keeps it and answers it. */
    public void requestSourceMeta(OnLoadSourceMetaListener listener) {
        if (isNewMeta()) {
            NewMetaWithMd5.requestSourceMeta(metaUrl, listener);
        } else {
            OldMeta.requestSourceMeta(metaUrl, listener);
        }
    }

    /** Keeps a meta tree the app already has and answers it. */
    public void parseSourceMeta(String metaTree, OnLoadSourceMetaListener listener) {
        NewMetaWithMd5.handleSourceMeta(metaTree, listener);
    }

    /** The cached tree's version, "0.0.0" when none. */
    public String getMetaVersion() {
        return isNewMeta() ? NewMetaWithMd5.getLocalVersion() : OldMeta.getLocalVersion();
    }

    public interface OnLoadEngineSdkListener {
        void failure(String msg);

        /** @param url {@code file:} URL of the index page */
        void success(String url);
    }

    public interface OnLoadSourceMetaListener {
        void failure(String errorMsg);

        void success(String data);
    }
}
