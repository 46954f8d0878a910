package com.dd.engine.sdk;

/**
 * What the app hands the engine through {@link EngineSdk#setConfig}: the address of its meta tree.
 */
public class EngineConfig {
    private final String metaUrl;

    public EngineConfig(String metaUrl) {
        this.metaUrl = metaUrl;
    }

    public String getMetaUrl() {
        return metaUrl;
    }
}
