package com.dd.engine.bean;

/**
 * The cached meta tree of the old format; {@code meta} holds each page's key and route.
 */
public class EngineBean {
    private Object meta;

    public Object getMeta() {
        return meta;
    }

    public void setMeta(Object meta) {
        this.meta = meta;
    }
}
