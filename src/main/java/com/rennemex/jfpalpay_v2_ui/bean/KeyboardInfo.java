package com.rennemex.jfpalpay_v2_ui.bean;

import java.io.Serializable;

/**
 * One key of the server's scrambled PIN pad: its picture (Base64 image text), the value it stands
 * for, which goes into the PIN, and its place on the pad.
 */
public class KeyboardInfo implements Serializable {
    private String image;
    private String indexValue;
    private String order;

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageData() {
        return image;
    }

    public void setIndexValue(String indexValue) {
        this.indexValue = indexValue;
    }

    public Object getTag() {
        return indexValue;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getKey() {
        return order;
    }
}
