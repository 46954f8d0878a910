/*
 * Serializable holder for one payment as it moves between payment screens. Setters fill fields as
 * each step completes, and several getters return those same fields under other names. For Java
 * serialization to succeed, the PayInfo and SalesSlipInfo held must themselves be serializable or
 * null.
 */
package com.rennemex.jfpalpay_v2_ui.bean;

import com.rennemex.jfpalpay_v2_ui.PayInfo;

import java.io.Serializable;
import java.util.List;

/**
 * One payment as the SDK carries it from screen to screen: the caller's pay info, the order the
 * server authorised, the card read and the PIN and signature entered. Values the server or the reader
 * never gave stay "".
 */
public class SDKPayInfo2 implements Serializable {
    /**
     * Stored as given; getPayInfo, getPayParams and getOrderInfo all return this same object, so a
     * change made through one shows in the others.
     */
    private PayInfo payInfo;
    private String payMode = "";
    private String transNo = "";
    /**
     * False until setNfcReadable(true) is called.
     */
    private boolean nfcReadable = false;
    /**
     * Null until setKeyboards is called; unlike the string fields, it has no empty default.
     */
    private List<KeyboardInfo> keyboards;
    /**
     * Empty by default, so getPinOffsets returns null only if null was set.
     */
    private String[] rndArray = new String[0];
    private String orderValidityPeriod = "";
    private String nfcTerminalKey = "";
    private String orderId = "";
    private String amount = "";
    private String sysOrderId = "";
    private String authInfo = "";
    private String cardData = "";
    private String devicePin = "";
    private String signCheckValue = "";
    private String swipeParam = "";
    private String tradeData = "";
    private String password = "";
    private String passwordFlag = "";
    /**
     * Null until set; the array is kept as given, so later changes to it show here too.
     */
    private byte[] signatureData;
    private String signPath = "";
    /**
     * Null until setSalesSlipInfo is called.
     */
    private SalesSlipInfo salesSlipInfo;
    private String mobileUUID = "";

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    /**
     * The caller's pay info, as the request parameters.
     */
    public PayInfo getPayParams() {
        return payInfo;
    }

    /**
     * The caller's pay info, as the order the card is read for.
     */
    public PayInfo getOrderInfo() {
        return payInfo;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    /**
     * Returns the value stored by setPayMode.
     */
    public String getPayMethod() {
        return payMode;
    }

    public void setTransLogNo(String transNo) {
        this.transNo = transNo;
    }

    public String getTransNo() {
        // Returns the value stored by setTransLogNo.
        return transNo;
    }

    public boolean isNfcReadable() {
        return nfcReadable;
    }

    public void setNfcReadable(boolean nfcReadable) {
        this.nfcReadable = nfcReadable;
    }

    public void setKeyboards(List<KeyboardInfo> keyboards) {
        this.keyboards = keyboards;
    }

    public List<KeyboardInfo> getKeyboardData() {
        return keyboards;
    }

    public void setRndArray(String[] rndArray) {
        this.rndArray = rndArray;
    }

    /**
     * Returns the array stored by setRndArray, as it is.
     */
    public String[] getPinOffsets() {
        return rndArray;
    }

    public void setOrderValidityPeriod(String orderValidityPeriod) {
        this.orderValidityPeriod = orderValidityPeriod;
    }

    public void setNfcTerminalKey(String nfcTerminalKey) {
        this.nfcTerminalKey = nfcTerminalKey;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }

    public void setSysOrderId(String sysOrderId) {
        this.sysOrderId = sysOrderId;
    }

    public String getSysOrderId() {
        return sysOrderId;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public void setCardData(String cardData) {
        this.cardData = cardData;
    }

    /**
     * Returns the value stored by setCardData.
     */
    public String getCardInfo() {
        return cardData;
    }

    public void setDevicePin(String devicePin) {
        this.devicePin = devicePin;
    }

    public String getSignCheckValue() {
        return signCheckValue;
    }

    public String getSwipeParam() {
        return swipeParam;
    }

    public String getTradeData() {
        return tradeData;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the value stored by setPassword.
     */
    public String getCardPassword() {
        return password;
    }

    public void setPasswordFlag(String passwordFlag) {
        this.passwordFlag = passwordFlag;
    }

    /**
     * Returns the value stored by setPasswordFlag.
     */
    public String getPasswordType() {
        return passwordFlag;
    }

    public void setSignatureData(byte[] signatureData) {
        this.signatureData = signatureData;
    }

    public byte[] getSignatureData() {
        return signatureData;
    }

    public void setSignPath(String signPath) {
        this.signPath = signPath;
    }

    /**
     * Returns the value stored by setSignPath.
     */
    public String getPath() {
        return signPath;
    }

    public void setSalesSlipInfo(SalesSlipInfo salesSlipInfo) {
        this.salesSlipInfo = salesSlipInfo;
    }

    public SalesSlipInfo getSalesSlipInfo() {
        return salesSlipInfo;
    }

    public String getMobileUUID() {
        return mobileUUID;
    }
}
