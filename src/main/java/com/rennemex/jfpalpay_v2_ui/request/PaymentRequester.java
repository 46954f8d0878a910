/*
 * Builds the JSON bodies for the payment server's transaction, query and signature-upload requests
 * and hands them to the post helpers inherited from BaseRequest. Most methods copy fields from an
 * SDKPayInfo2 and its pay params into a JSONObject, wrap its text with buildPayBody and a
 * per-operation code string, and post it to transUrl or queryUrl with a ResultCodes value and the
 * caller's callback. uploadSign instead signs an inner body through the native SDK and posts to
 * uploadUrl, and postPublicTask copies an arbitrary map. All callers share one lazily created
 * instance.
 */
package com.rennemex.jfpalpay_v2_ui.request;

import com.dianshua.paysdk.jni.DSSDKNativeSupport;
import com.rennemex.jfpalpay_v2_ui.bean.SDKPayInfo2;
import com.rennemex.jfpalpay_v2_ui.request.builder.ResponseBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class PaymentRequester extends BaseRequest {

	/**
	 * Set by getInstance on its first call and not reassigned afterwards.
	 */
	private static PaymentRequester instance = null;
	
	/*
	 * 交易url
	 */
	static String transUrl() { return ServerConfig.payUrl + "rc-server/openpay/trans"; }

	/*
	 * 查询url
	 */
	static String queryUrl() { return ServerConfig.payUrl + "rc-server/openpay/query"; }
	
	/*
	 * 签名上传url
	 */
	static String uploadUrl() { return ServerConfig.uploadUrl + "v2/upload"; }
	
	private PaymentRequester() {

	}

	/**
	 * The first call creates the requester and later calls return that same object.
	 */
	public static PaymentRequester getInstance() {

		if (instance == null) {
			instance = new PaymentRequester();
		}

		return instance;
	}

	/**
	 * 支付
	 * 
	 * @param payInfo
	 * @param callBack
	 *            回调接口
	 */
	public void pay(SDKPayInfo2 payInfo, BaseRequestTask callBack) {

		// Posts to transUrl with code YK_002 and result code SDK04.
		try {
			JSONObject bodyJson = new JSONObject();

			bodyJson.put("mobileNo", payInfo.getPayParams().getMobileNo());
			bodyJson.put("fromMobileNo", payInfo.getPayParams().getFromMobileNo());
			bodyJson.put("merchantCode", payInfo.getPayParams().getMerchantCode());
			bodyJson.put("fromMerchantCode", payInfo.getPayParams().getFromMerchantCode());
			// Amount, card data, sysOrderId and transNo come from payInfo itself, not from its pay
			// params; parseKeyboards and parseOrderInfo fill amount and sysOrderId into the same
			// object from server responses. withdraw reads amount from the pay params instead.
			bodyJson.put("payMethod", payInfo.getPayMethod());
			bodyJson.put("amount", payInfo.getAmount());
			bodyJson.put("cardInfo", payInfo.getCardInfo());
			bodyJson.put("cardPassword", payInfo.getCardPassword());
			bodyJson.put("sysOrderId", payInfo.getSysOrderId());
			bodyJson.put("transNo", payInfo.getTransNo());
			bodyJson.put("path", payInfo.getPath());
			bodyJson.put("userBankList", payInfo.getPayParams().getUserBankList());
			bodyJson.put("longitude", payInfo.getPayParams().getLongitude());
			bodyJson.put("latitude", payInfo.getPayParams().getLatitude());
			bodyJson.put("city", payInfo.getPayParams().getCity());
			bodyJson.put("passwordType", payInfo.getPasswordType());
			// The string "1" is sent here and in confirmPay only.
			bodyJson.put("needRndArray", "1");

			// Unlike the other trans requests, the tag is the fixed string "pay_00" rather than
			// one supplied by the caller.
			postWithTag(transUrl(), payInfo.getPayParams().getPayType(), "pay_00",
					buildPayBody(payInfo, bodyJson.toString(), "YK_002"),
					ResultCodes.SDK04, callBack);

		} catch (Exception e) {
		}
	}
	
	/**
	 * 查询钱包
	 * 
	 * @param payInfo
	 * @param callBack
	 *            回调接口
	 */
	public void queryWallet(SDKPayInfo2 payInfo, Object tag,
			BaseRequestTask callBack) {

		// Sends only the mobile number and merchant code to queryUrl with code QB_001;
		// queryBalanceDetail sends the same two fields with QB_002.
		try {
			JSONObject bodyJson = new JSONObject();

			bodyJson.put("mobileNo", payInfo.getPayParams().getMobileNo());
			bodyJson.put("merchantCode", payInfo.getPayParams().getMerchantCode());
		
			postWithTag(queryUrl(), payInfo.getPayParams().getPayType(), tag,
					buildPayBody(payInfo, bodyJson.toString(), "QB_001"),
					ResultCodes.SDK06, callBack);

		} catch (Exception e) {
		}
	}

    /**
     * 签名上传
     *
     * @param payInfo
     * @param callBack
     *            回调接口
     */
    public void uploadSign(SDKPayInfo2 payInfo, String signature,
                           BaseRequestTask callBack) {

        try {
            JSONObject bodyJson = new JSONObject();
            // The inner body is turned into text once and that same string is both passed to the
            // native signer and sent as "body", so the sign is computed over exactly the text that
            // is sent.
            JSONObject j = new JSONObject();
            j.put("merchantId", payInfo.getPayParams().getMerchantCode());
            // Concatenating with "" turns a null signature into the text "null" rather than leaving the
            // field out.
            j.put("handSign", "" + signature);
            // The org code here comes from getOrgCode, a field none of the other requests send.
            j.put("orgId", payInfo.getPayParams().getOrgCode());
            String body = j.toString();
            // 加密
            bodyJson.put("sign", DSSDKNativeSupport.getInstance().getSignEncryptContentStr(body));
            bodyJson.put("body", body);

            // Goes through post with no tag, unlike the other requests in this class.
            post(uploadUrl(), payInfo.getPayParams().getPayType(), bodyJson.toString(), ResultCodes.SDK07, callBack);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * 发起公共任务
	 * 
	 * @param url
	 * @param body
	 * @param otherParams
	 * @param callBack
	 *            回调接口
	 */
	public void postPublicTask(String url, HashMap<String, Object> body,
			HashMap<String, Object> otherParams, BaseRequestTask callBack) {

		try {
			JSONObject bodyJson = new JSONObject();
			// Each entry is copied as is. A null body map throws, and the exception is caught
			// below and reported to the callback as SDK06.
			for (Map.Entry<String, Object> entry : body.entrySet()) {
				bodyJson.put(entry.getKey(), entry.getValue());
			}

			// otherParams go to buildBody alongside the JSON rather than being added to it as
			// fields.
			String bodyString = buildBody(bodyJson, otherParams);

			// The url is relative and appended to ServerConfig.payUrl. The pay type is empty and
			// the tag is always "publicTask".
			postWithTag(ServerConfig.payUrl + url, "", "publicTask", bodyString, ResultCodes.SDK06,
					callBack);

		} catch (Exception e) {
			callBack.onError(new ResponseBuilder(ResultCodes.SDK06));
		}
	}
	
	/**
	 * 根据reOrPayFlag发起交易
	 * 
	 * @param payInfo
	 * @param callBack
	 *            回调接口
	 */
	public void reOrPay(SDKPayInfo2 payInfo, Object tag,
			BaseRequestTask callBack) {

		// Posts to transUrl with code WK_001 and result code SDK03, carrying reOrPayFlag and
		// transNo.
		try {
			JSONObject bodyJson = new JSONObject();

			bodyJson.put("merchantMessage", payInfo.getPayParams().getMerchantMessage());
			bodyJson.put("mobileNo", payInfo.getPayParams().getMobileNo());
			bodyJson.put("fromMobileNo", payInfo.getPayParams().getFromMobileNo());
			bodyJson.put("merchantCode", payInfo.getPayParams().getMerchantCode());
			bodyJson.put("fromMerchantCode", payInfo.getPayParams().getFromMerchantCode());
			bodyJson.put("reOrPayFlag", payInfo.getPayParams().getReOrPayFlag());
			bodyJson.put("transNo", payInfo.getTransNo());
			// isNfc is sent as the string "0" here and in confirmPay.
			bodyJson.put("isNfc", "0");
			bodyJson.put("longitude", payInfo.getPayParams().getLongitude());
			bodyJson.put("latitude", payInfo.getPayParams().getLatitude());

			postWithTag(transUrl(), payInfo.getPayParams().getPayType(), tag,
					buildPayBody(payInfo, bodyJson.toString(), "WK_001"),
					ResultCodes.SDK03, callBack);

		} catch (Exception e) {
		}
	}
	
	/**
	 * 提交商户的商品订单
	 * 
	 * @param payInfo
	 * @param callBack
	 *            回调接口
	 */
	public void submitGoodsOrder(SDKPayInfo2 payInfo, Object tag,
			BaseRequestTask callBack) {

		// Posts to transUrl with code WK_002 and result code SDK05; it sends merchantName,
		// goodsDesc and sysOrderId but no transNo.
		try {
			JSONObject bodyJson = new JSONObject();

			bodyJson.put("merchantMessage", payInfo.getPayParams().getMerchantMessage());
			bodyJson.put("mobileNo", payInfo.getPayParams().getMobileNo());
			bodyJson.put("fromMobileNo", payInfo.getPayParams().getFromMobileNo());
			bodyJson.put("merchantCode", payInfo.getPayParams().getMerchantCode());
			bodyJson.put("fromMerchantCode", payInfo.getPayParams().getFromMerchantCode());
			bodyJson.put("merchantName", payInfo.getPayParams().getMerchantName());
			bodyJson.put("goodsDesc", payInfo.getPayParams().getGoodsDesc());
			bodyJson.put("sysOrderId", payInfo.getSysOrderId());
			bodyJson.put("longitude", payInfo.getPayParams().getLongitude());
			bodyJson.put("latitude", payInfo.getPayParams().getLatitude());

			postWithTag(transUrl(), payInfo.getPayParams().getPayType(), tag,
					buildPayBody(payInfo, bodyJson.toString(), "WK_002"),
					ResultCodes.SDK05, callBack);

		} catch (Exception e) {
		}
	}
	
	/**
	 * 带授权码的交易
	 * 
	 * @param payInfo
	 * @param callBack
	 *            回调接口
	 */
	public void authorize(SDKPayInfo2 payInfo, Object tag,
			BaseRequestTask callBack) {

		// Same fields as submitGoodsOrder without fromMerchantCode and with authCode added; posted
		// with code WK_014 and result code SDK05.
		try {
			JSONObject bodyJson = new JSONObject();

			bodyJson.put("merchantMessage", payInfo.getPayParams().getMerchantMessage());
			bodyJson.put("mobileNo", payInfo.getPayParams().getMobileNo());
			bodyJson.put("fromMobileNo", payInfo.getPayParams().getFromMobileNo());
			bodyJson.put("merchantCode", payInfo.getPayParams().getMerchantCode());
			bodyJson.put("merchantName", payInfo.getPayParams().getMerchantName());
			bodyJson.put("goodsDesc", payInfo.getPayParams().getGoodsDesc());
			bodyJson.put("sysOrderId", payInfo.getSysOrderId());
			bodyJson.put("authCode", payInfo.getPayParams().getAuthCode());
			bodyJson.put("longitude", payInfo.getPayParams().getLongitude());
			bodyJson.put("latitude", payInfo.getPayParams().getLatitude());

			postWithTag(transUrl(), payInfo.getPayParams().getPayType(), tag,
					buildPayBody(payInfo, bodyJson.toString(), "WK_014"),
					ResultCodes.SDK05, callBack);

		} catch (Exception e) {
		}
	}

	/**
	 * 确认支付
	 * 
	 * @param payInfo
	 * @param callBack
	 *            回调接口
	 */
	public void confirmPay(SDKPayInfo2 payInfo, Object tag,
			BaseRequestTask callBack) {

		// Sends the reOrPay fields plus needRndArray, with code YK_001 and result code SDK02.
		try {
			JSONObject bodyJson = new JSONObject();

			bodyJson.put("merchantMessage", payInfo.getPayParams().getMerchantMessage());
			bodyJson.put("mobileNo", payInfo.getPayParams().getMobileNo());
			bodyJson.put("fromMobileNo", payInfo.getPayParams().getFromMobileNo());
			bodyJson.put("merchantCode", payInfo.getPayParams().getMerchantCode());
			bodyJson.put("fromMerchantCode", payInfo.getPayParams().getFromMerchantCode());
			bodyJson.put("reOrPayFlag", payInfo.getPayParams().getReOrPayFlag());
			bodyJson.put("longitude", payInfo.getPayParams().getLongitude());
			bodyJson.put("latitude", payInfo.getPayParams().getLatitude());
			bodyJson.put("transNo", payInfo.getTransNo());
			bodyJson.put("needRndArray", "1");
			bodyJson.put("isNfc", "0");

			postWithTag(transUrl(), payInfo.getPayParams().getPayType(), tag,
					buildPayBody(payInfo, bodyJson.toString(), "YK_001"),
					ResultCodes.SDK02, callBack);

		} catch (Exception e) {
		}
	}
	
	/**
	 * 提现
	 * 
	 * @param payInfo
	 * @param callBack
	 *            回调接口
	 */
	public void withdraw(SDKPayInfo2 payInfo, Object tag,
			BaseRequestTask callBack) {

		// Posts to transUrl with code WD_001 and result code SDK06.
		try {
			JSONObject bodyJson = new JSONObject();

			bodyJson.put("mobileNo", payInfo.getPayParams().getMobileNo());
			bodyJson.put("merchantCode", payInfo.getPayParams().getMerchantCode());
			// The amount here is read from the pay params, while pay sends payInfo's own amount.
			bodyJson.put("amount", payInfo.getPayParams().getAmount());
			bodyJson.put("secondToFlag", payInfo.getPayParams().getSecondToFlag());

			postWithTag(transUrl(), payInfo.getPayParams().getPayType(), tag,
					buildPayBody(payInfo, bodyJson.toString(), "WD_001"),
					ResultCodes.SDK06, callBack);

		} catch (Exception e) {
		}
	}
	
	/**
	 * 查询钱包余额
	 * 
	 * @param payInfo
	 * @param callBack
	 *            回调接口
	 */
	public void queryBalanceDetail(SDKPayInfo2 payInfo, Object tag,
			BaseRequestTask callBack) {

		// Same request as queryWallet except for the code QB_002.
		try {
			JSONObject bodyJson = new JSONObject();

			bodyJson.put("mobileNo", payInfo.getPayParams().getMobileNo());
			bodyJson.put("merchantCode", payInfo.getPayParams().getMerchantCode());
		
		
			postWithTag(queryUrl(), payInfo.getPayParams().getPayType(), tag,
					buildPayBody(payInfo, bodyJson.toString(), "QB_002"),
					ResultCodes.SDK06, callBack);

		} catch (Exception e) {
		}
	}
	
	

}
