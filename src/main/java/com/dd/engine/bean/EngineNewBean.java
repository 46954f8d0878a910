package com.dd.engine.bean;

/**
 * The cached meta tree of the new format; {@code meta} holds each page's key (route and md5).
 */
public class EngineNewBean {
    private Object meta;

    public Object getMeta() {
        return meta;
    }

    public void setMeta(Object meta) {
        this.meta = meta;
    }
}
