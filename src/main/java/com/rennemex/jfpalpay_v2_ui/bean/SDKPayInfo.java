/*
 * Plain serializable holder for the string inputs of a payment: mobile numbers and merchant codes
 * for both sides, an organisation code, goods and merchant text, an auth code, longitude and
 * latitude, amount, pay type, an order id and several flag or list strings. It has no behaviour
 * beyond getters and setters, so callers fill it through setters and read it back; no field is
 * validated, parsed or combined here.
 */
package com.rennemex.jfpalpay_v2_ui.bean;

import java.io.Serializable;

public class SDKPayInfo implements Serializable {

	/**
	 * Every field starts as the empty string, so a getter returns "" rather than null until a
	 * setter stores something; a setter given null does store null.
	 */
	private String merchantMessage = "";
	private String mobileNo = "";
	private String fromMobileNo = "";
	private String merchantCode = "";
	private String fromMerchantCode = "";
	private String orgCode = "";
	private String goodsDesc = "";
	private String merchantName = "";
	private String authCode = "";
	/**
	 * Coordinates are kept as text exactly as set; nothing here checks their range or number
	 * format.
	 */
	private String longitude = "";
	private String latitude = "";
	private String city = "";
	/**
	 * The amount is text as well; its unit and decimal format are left to whoever sets and reads
	 * it.
	 */
	private String amount = "";
	private String payType = "";
	private String merchantOrderId = "";
	/**
	 * A single string, not a collection, so any list structure lives inside its text.
	 */
	private String userBankList = "";
	private String secondToFlag = "";
	private String reOrPayFlag = "";

	public String getAmount() {
		return amount;
	}

	public String getAuthCode() {
		return authCode;
	}

	public String getCity() {
		return city;
	}

	public String getFromMerchantCode() {
		return fromMerchantCode;
	}

	public String getFromMobileNo() {
		return fromMobileNo;
	}

	public String getGoodsDesc() {
		return goodsDesc;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getMerchantCode() {
		return merchantCode;
	}

	public String getMerchantMessage() {
		return merchantMessage;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public String getMerchantOrderId() {
		return merchantOrderId;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public String getPayType() {
		return payType;
	}

	public String getReOrPayFlag() {
		return reOrPayFlag;
	}

	public String getSecondToFlag() {
		return secondToFlag;
	}

	public String getUserBankList() {
		return userBankList;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setFromMerchantCode(String fromMerchantCode) {
		this.fromMerchantCode = fromMerchantCode;
	}

	public void setFromMobileNo(String fromMobileNo) {
		this.fromMobileNo = fromMobileNo;
	}

	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setMerchantCode(String merchantCode) {
		this.merchantCode = merchantCode;
	}

	public void setMerchantMessage(String merchantMessage) {
		this.merchantMessage = merchantMessage;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public void setMerchantOrderId(String merchantOrderId) {
		this.merchantOrderId = merchantOrderId;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setReOrPayFlag(String reOrPayFlag) {
		this.reOrPayFlag = reOrPayFlag;
	}

	public void setSecondToFlag(String secondToFlag) {
		this.secondToFlag = secondToFlag;
	}

	public void setUserBankList(String userBankList) {
		this.userBankList = userBankList;
	}

}
