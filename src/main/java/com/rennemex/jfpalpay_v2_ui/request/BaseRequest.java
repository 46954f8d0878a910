/*
 * Builds encrypted JSON request bodies and posts them asynchronously with OkHttp. A body is signed
 * and encrypted through DSSDKNativeSupport and wrapped with sign, aesKey and the encrypted body;
 * buildPayBody adds fixed app fields, a timestamp, the org code and device info, while buildBody
 * merges caller extras. postWithTag sends the string and hands the outcome to ResponseCallback,
 * which may call postWithTag again for a timed-out "pay_00" request. Timeouts and the retry count
 * are static, so every instance shares them.
 */
package com.rennemex.jfpalpay_v2_ui.request;

import android.os.Build;

import com.dianshua.paysdk.jni.DSSDKNativeSupport;
import com.rennemex.jfpalpay_v2_ui.bean.SDKPayInfo2;
import com.rennemex.jfpalpay_v2_ui.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest {
    /**
     * Timeouts are in milliseconds; the short pair replaces connect and read timeouts only for
     * "pay_00" posts, while the write timeout always stays at the default.
     */
    private static int defaultConnectTimeout = 30000;
    private static int defaultReadTimeout = 30000;
    private static int defaultWriteTimeout = 30000;

    private static int shortConnectTimeout = 15000;
    private static int shortReadTimeout = 15000;

    /**
     * Package-private because ResponseCallback decrements it on each retry; being static, the
     * count is shared across all requests and instances.
     */
    static int retryCount = 1;
	private final String contentType = "application/json; charset=utf-8";

    private OkHttpClient.Builder clientBuilder;
    private OkHttpClient client;

    public BaseRequest() {
        clientBuilder = new OkHttpClient.Builder();
        buildClient(false);
    }

    /**
     * Reuses one builder, so after a short build the client keeps the short timeouts; nothing in
     * this class rebuilds it with the defaults again.
     */
    private void buildClient(Boolean isShort) {
        clientBuilder.connectTimeout(isShort ? shortConnectTimeout : defaultConnectTimeout, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(isShort ? shortReadTimeout : defaultReadTimeout, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(defaultWriteTimeout, TimeUnit.MILLISECONDS);
        client = clientBuilder.build();
    }

	protected final String buildPayBody(SDKPayInfo2 payInfo, String body, String bizCode) throws JSONException {

		JSONObject map = new JSONObject();

		// The signature is taken over the plaintext body before it is encrypted, and all three
		// values come from the native singleton.
		String sign = DSSDKNativeSupport.getInstance().getSignStr(body);
		String encBodyStr = DSSDKNativeSupport.getInstance().getEncryptContent(body);
		String aesKey = DSSDKNativeSupport.getInstance().getKey();

		map.put("sign", sign);
		map.put("aesKey", aesKey);
		map.put("body", encBodyStr);
		map.put("clientType", "0");
		map.put("appCode", "PUBLIC_02");
		map.put("appVersion", "1.0");
		map.put("bizCode", bizCode);
		map.put("proSource", "INNER");
        // Fourteen digits, year down to seconds, in the device's default time zone.
        map.put("timestamp", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        map.put("orgCode", payInfo.getPayInfo().getOrgCode());
		JSONObject sdkInfo = new JSONObject();
		sdkInfo.put("sdkVersion", "1.0.0");
		sdkInfo.put("sdkSystemType", "Android_" + Build.VERSION.RELEASE);
		sdkInfo.put("mobileUUID", payInfo.getMobileUUID());
		map.put("sdkInfo", sdkInfo);
		return map.toString();

	}

	/**
	 * Keys in otherParams are added after sign, aesKey and body, so a matching key replaces them.
	 * A nested HashMap becomes a JSON object one level deep, and a non-String key in it throws
	 * ClassCastException.
	 */
	protected final String buildBody(JSONObject body, HashMap<String, Object> otherParams) throws JSONException {
		JSONObject reqData = new JSONObject();
		String data = body.toString();
		String sign = DSSDKNativeSupport.getInstance().getSignStr(data);
		String encData = DSSDKNativeSupport.getInstance().getEncryptContent(data);
		String aesKey = DSSDKNativeSupport.getInstance().getKey();

		reqData.put("sign", sign);
		reqData.put("aesKey", aesKey);
		reqData.put("body", encData);

		for (Map.Entry<String, Object> entry : otherParams.entrySet()) {
			String key = entry.getKey();
			Object val = entry.getValue();
			if (val instanceof HashMap<?, ?>) {
				JSONObject temp = new JSONObject();
				for (Map.Entry<?, ?> e : ((HashMap<?, ?>) val).entrySet()) {
					temp.put((String) e.getKey(), e.getValue());
				}
				reqData.put(key, temp);
			}else {				
				reqData.put(key, val);
			}
		}
		
		return reqData.toString();
	}
	
	/**
	 * 设置请求超时时间 和重试次数
	 * @param connectTimeout  秒 > 0
	 * @param readTimeout  秒 > 0
	 * @param retry 次数
	 */
	public void setTimeouts(int connectTimeout, int readTimeout, int retry) {
		if (connectTimeout > 0 && readTimeout > 0) {
			// Seconds become milliseconds, e.g. 10 becomes 10000; the new values take effect only
			// at the next "pay_00" post, when buildClient(true) runs.
			shortConnectTimeout = connectTimeout * 1000;
			shortReadTimeout = readTimeout * 1000;
		}
		// The retry count is replaced even when a timeout argument is zero or negative and the
		// timeouts are left as they were.
		retryCount = retry;
	}

	protected final void postWithTag(String url, String bizCode, Object tag, String body, ResultCodes rc, BaseRequestTask callBack) {
		Logger.log("request url->%s", url);
		// Only the "pay_00" tag switches to short timeouts and, in ResponseCallback, qualifies for
		// a retry after a socket timeout.
		if (tag != null && tag.equals("pay_00")) {
            buildClient(true);
        }
		final Request request = new Request.Builder()
                .url(url)
                .addHeader("Accept", contentType)
                .post(RequestBody.create(MediaType.parse(contentType), body))
                .build();
        // enqueue returns at once; the result arrives on an OkHttp worker thread through
        // ResponseCallback.
        client.newCall(request).enqueue(new ResponseCallback(this, tag, callBack, url, bizCode, body, rc));
	}

	protected final void post(String url, String bizCode, String body, ResultCodes rc, BaseRequestTask callBack) {
		postWithTag(url, bizCode, null, body, rc, callBack);
	}

}
