/*
 * Mutable payment input that adds Bluetooth connect data, a swiper list, and string-typed timeout
 * and amount values to SDKPayInfo. PayController passes it to SDKPayInfo2.setPayInfo for each
 * request, and connect reads getBlInfo.
 */
package com.rennemex.jfpalpay_v2_ui;

import com.rennemex.jfpalpay_v2_ui.bean.SDKPayInfo;

/**
 * 支付信息
 */
public final class PayInfo extends SDKPayInfo {

    /**
     * 蓝牙连接数据
     */
    private String blInfo = "";

    /**
     * These three values stay null until set and are neither parsed nor checked here.
     */
    private String requestTimeout;

    private String requestAmount;

    private String readTimeout;

    public String getReadTimeout() {
        return readTimeout;
    }

    public String getRequestAmount() {
        return requestAmount;
    }

    public String getRequestTimeout() {
        return requestTimeout;
    }

    public String getBlInfo() {
        return blInfo;
    }

    /**
     * 匹配的刷卡外设集合
     */
    private String[] swiperList = new String[]{};

    /**
     * Returns the stored array itself, not a copy.
     */
    public String[] getSwiperList() {
        return swiperList;
    }

    public void setReadTimeout(String readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setRequestAmount(String requestAmount) {
        this.requestAmount = requestAmount;
    }

    public void setRequestTimeout(String requestTimeout) {
        this.requestTimeout = requestTimeout;
    }

    public void setSwiperList(String[] swiperList) {
        // Accepts null, which replaces the empty default array.
        this.swiperList = swiperList;
    }

    public void setBlInfo(String blInfo) {
        this.blInfo = blInfo;
    }
}
