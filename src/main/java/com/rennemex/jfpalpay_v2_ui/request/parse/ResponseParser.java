/*
 * Turns server responses into model objects. parseKeyboards decrypts a body with the response key
 * through the native SDK, builds keyboard entries whose images are Base64-decoded and inflated,
 * and copies order fields into the given SDKPayInfo2. parseOrderInfo reads the same order fields
 * from a plain JSON body. parseSlip URL-decodes a message, parses a nested JSON string and fills a
 * SalesSlipInfo, formatting the amount with formatAmount. Each parser catches exceptions, prints
 * the stack trace and returns its object with whatever fields were set before the failure.
 */
package com.rennemex.jfpalpay_v2_ui.request.parse;

import android.util.Base64;

import com.dianshua.paysdk.jni.DSSDKNativeSupport;
import com.rennemex.jfpalpay_v2_ui.bean.KeyboardInfo;
import com.rennemex.jfpalpay_v2_ui.bean.SDKPayInfo2;
import com.rennemex.jfpalpay_v2_ui.bean.SalesSlipInfo;
import com.rennemex.jfpalpay_v2_ui.request.builder.ResponseBuilder;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseParser {

	private String getStringOrEmpty(JSONObject j, String name)
			throws JSONException {
		// A missing key yields "" instead of a JSONException, so setters receive empty strings;
		// formatAmount turns such an empty amount into "0.00".
		return j.has(name) ? j.getString(name) : "";
	}

	private String decodeInflate(String data) throws DataFormatException {
		// Base64-decodes, then zlib-inflates in 4096-byte chunks until inflate returns 0; the
		// bytes become a String in the platform default charset.
		byte[] compressData = Base64.decode(data, Base64.DEFAULT);
		Inflater decompress = new Inflater();
		decompress.setInput(compressData, 0, compressData.length);
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int realLength;
		while ((realLength = decompress.inflate(buffer)) > 0) {
			output.write(buffer, 0, realLength);
		}
		// Releases the Inflater's native resources once the output is collected.
		decompress.end();
		return new String(output.toByteArray());
	}

	/**
	 * 解密并解析json字符串，并记录在payInfo内
	 */

	public <T extends SDKPayInfo2> T parseKeyboards(ResponseBuilder rb,
			SDKPayInfo2 payInfo) {
		// setKeyboards runs only after every entry has parsed, so a failure part-way leaves
		// payInfo's keyboards as they were.
		List<KeyboardInfo> keyboardList = new ArrayList<KeyboardInfo>();

		try {
			String str = DSSDKNativeSupport.getInstance().getDecryptContent(
					rb.getKey(), rb.getBody());
			JSONObject j = new JSONObject(str);

			JSONArray keyboardArray = j.getJSONArray("keyboards");
			for (int i = 0; i < keyboardArray.length(); ++i) {
				JSONObject keyboardJson = keyboardArray.getJSONObject(i);
				KeyboardInfo keyboardInfo = new KeyboardInfo();

				keyboardInfo.setImage(decodeInflate(keyboardJson
						.getString("imgBase64")));
				keyboardInfo.setIndexValue(keyboardJson.getString("indexValue"));
				keyboardInfo.setOrder(keyboardJson.getString("order"));

				keyboardList.add(keyboardInfo);
			}

			payInfo.setKeyboards(keyboardList);
			String rndArray = getStringOrEmpty(j, "rndArray");
			// An absent rndArray gives "" and splitting it yields a one-element array holding "",
			// not an empty array.
			payInfo.setRndArray(rndArray.split("&"));
			payInfo.setOrderValidityPeriod(getStringOrEmpty(j, "orderValidityPeriod"));
			payInfo.setNfcTerminalKey(getStringOrEmpty(j, "nfcTerminalKey"));
			payInfo.setAmount(getStringOrEmpty(j, "amount"));
			payInfo.setSysOrderId(getStringOrEmpty(j, "sysOrderId"));
			payInfo.setOrderId(getStringOrEmpty(j, "orderId"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns the same object that was passed in, cast to the caller's type.
		return (T) payInfo;
	}

	public SalesSlipInfo parseSlip(String message) {
		SalesSlipInfo salesSlipInfo = new SalesSlipInfo();
		try {
			// The whole message is URL-decoded first; its "message" field is itself a JSON string
			// that is parsed a second time.
			message = URLDecoder.decode(message, "UTF-8");
			JSONObject j = new JSONObject(message);
			j = new JSONObject(j.getString("message"));
			salesSlipInfo.setAmount(formatAmount(getStringOrEmpty(j, "amount")));
			salesSlipInfo.setAcquiringBank(getStringOrEmpty(j, "acquiringBand"));
			salesSlipInfo.setBankcardAssociation(getStringOrEmpty(j, "bankCardAssociation"));
			salesSlipInfo.setCardNo(getStringOrEmpty(j, "cardNo"));
			salesSlipInfo.setDateTime(getStringOrEmpty(j, "dateTime"));
			salesSlipInfo.setExpiry(getStringOrEmpty(j, "expiry"));
			salesSlipInfo.setIssuingBank(getStringOrEmpty(j, "issuingBank"));
			// Response keys and setter names differ: merchantId fills MerchantNo and selectId
			// fills SelectNo.
			salesSlipInfo.setMerchantNo(getStringOrEmpty(j, "merchantId"));
			salesSlipInfo.setMerchantName(getStringOrEmpty(j, "merchantName"));
			salesSlipInfo.setSelectNo(getStringOrEmpty(j, "selectId"));
			salesSlipInfo.setTerminalId(getStringOrEmpty(j, "terminalId"));
			salesSlipInfo.setTransactionType(getStringOrEmpty(j, "transactionType"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return salesSlipInfo;
	}

	public SDKPayInfo2 parseOrderInfo(ResponseBuilder rb, SDKPayInfo2 payInfo) {

		try {
			JSONObject j = new JSONObject(rb.getBody());
			payInfo.setAmount(getStringOrEmpty(j, "amount"));
			payInfo.setSysOrderId(getStringOrEmpty(j, "sysOrderId"));
			payInfo.setOrderId(getStringOrEmpty(j, "orderId"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return payInfo;
	}

	/**
	 * Treats the input as hundredths and formats it with two decimals.
	 */
	public String formatAmount(String amount) {
		String amt = "";
		if (amount.isEmpty()) {
			amt = "0.00";
		} else {
			// For example "1234" gives 12.34 and prints as "12.34", and "5" gives "0.05"; text
			// that is not a number throws NumberFormatException, which parseSlip catches.
			Double amountF = Double.parseDouble(amount) / 100;
			// 处理精度问题
			DecimalFormat fmt = new DecimalFormat("##0.00");
			amt = fmt.format(amountF);
		}
		return amt;
	}

}
