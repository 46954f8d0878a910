/*
 * Options for the code-scanning screen: title, scan-frame color and shape, hint text, and whether
 * the flash and album picking are on. Every field has a default, so a fresh instance can be used
 * as is, and the strings stay non-null until a setter passes null.
 */
package com.dd.engine.bean;

public class ZxingBean {
    private String title = "扫一扫";//	扫码页面标题，默认为扫一扫
    /**
     * Held as a "#RRGGBB" hex string.
     */
    private String cornerColor = "#0076FF";//	扫码框的颜色，默认为天蓝色
    private String shape = "Square";//	扫码框的样式，默认为Square
    private String prompt = "放入框内,自动扫描";//	识别区域提示语
    private boolean light = false;//	是否打开闪光灯
    private boolean album = false;//	是否打开相册，默认不允许

    public boolean isLight() {
        return light;
    }

    public void setLight(boolean light) {
        this.light = light;
    }

    public boolean isAlbum() {
        return album;
    }

    public void setAlbum(boolean album) {
        this.album = album;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCornerColor() {
        return cornerColor;
    }

    public void setCornerColor(String cornerColor) {
        this.cornerColor = cornerColor;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}
