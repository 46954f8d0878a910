/*
 * Serializable record of the printed-slip details of a card transaction: terminal and merchant
 * identifiers, issuing and acquiring bank names, card number and expiry, transaction type,
 * reference number, date/time and amount, plus a byte array for an electronic signature. Text
 * fields start empty and are read and written through plain getters and setters with no checks.
 */
package com.rennemex.jfpalpay_v2_ui.bean;

import java.io.Serializable;

public class SalesSlipInfo implements Serializable {

	/**
	 * Like the other text fields, this defaults to "" so a fresh slip yields empty strings rather
	 * than null.
	 */
	private String terminalId = "";// 终端号
	private String merchantNo = "";// 商户号
	private String merchantName = "";// 商户名
	private String issuingBank = "";// 发卡行名称
	private String acquiringBank = "";// 收单行
	/**
	 * The card number is stored exactly as given; nothing in this class masks or formats it.
	 */
	private String cardNo = "";// 交易卡号
	private String transactionType = "";// 交易类型
	private String expiry="";// 有效期
	private String bankcardAssociation = "";// 银行卡联号
	private String selectNo = "";// 参考此号
	/**
	 * Date and time are one preformatted string, not a date object.
	 */
	private String dateTime = "";// 日期/时间
	private String amount="";// 金额RMB:
	/**
	 * Unlike the text fields, the signature bytes start as null.
	 */
	private byte[] userSign = null;//电子签名

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getMerchantNo() {
		return merchantNo;
	}

	public void setMerchantNo(String merchantNo) {
		this.merchantNo = merchantNo;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getIssuingBank() {
		return issuingBank;
	}

	public void setIssuingBank(String issuingBank) {
		this.issuingBank = issuingBank;
	}

	public String getAcquiringBank() {
		return acquiringBank;
	}

	public void setAcquiringBank(String acquiringBank) {
		this.acquiringBank = acquiringBank;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	public String getExpiry() {
		return expiry;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	public String getBankcardAssociation() {
		return bankcardAssociation;
	}

	public void setBankcardAssociation(String bankcardAssociation) {
		this.bankcardAssociation = bankcardAssociation;
	}

	public String getSelectNo() {
		return selectNo;
	}

	public void setSelectNo(String selectNo) {
		this.selectNo = selectNo;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

}
