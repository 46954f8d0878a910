/*
 * Builds form parameter maps for three startup requests (start page config, app version and the
 * API rule tree) and posts each through the shared HttpUtil with a tag and the caller's listener.
 * Values come from constants, the engine's meta version, the platform string, the app version code
 * and preferences read through SharedPreUtil. The listener receives the response, and nothing here
 * parses it.
 */
package com.next.pay.inside;

import android.content.Context;

import com.dd.engine.sdk.EngineSdk;
import com.dd.engine.utils.AppUtils;
import com.dd.engine.utils.SharedPreUtil;
import com.next.pay.http.HttpListener;
import com.next.pay.http.HttpUtil;
import com.next.pay.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class Request {
	
	public static void fetchStartPageConfig(Context context, HttpListener listener) {
		// Read from preferences; whatever string is stored is forwarded unchanged as isSupportNfc.
		String isSupportNfc = SharedPreUtil.getString("is_support_nfc");
		Map<String, String> params = new HashMap<>();
		params.put("appUser", Constants.APP_USER);
		params.put("mobileNo", "");
		params.put("metaTreeVersion", EngineSdk.getInstance().getMetaVersion());
		params.put("platform", AppUtils.getPlatform());
		params.put("isSupportNfc", isSupportNfc);
		params.put("clientType", "02");
		params.put("version", "3.7.4");
		params.put("sign", "");
		HttpUtil.getInstance().postForm(context, Constants.url("https://app.pay.example/pay_prepo_new/getAppStartPageConfig.Req"), "guidePage", params, listener);
	}
	//appVersion 请求
	public static void fetchAppVersion(Context context, HttpListener listener) {
		Map<String, String> params = new HashMap<>();
		params.put("versionId", String.valueOf(AppUtils.getVersionCode(context)));
		params.put("platform", AppUtils.getPlatform());
		params.put("appUser", Constants.APP_USER);
		params.put("clientType", "02");
		params.put("version", "3.7.4");
		params.put("sign", "");
		// Device id stored under android_uuid; DDGesturePwdModule.deleteGesture resets this key.
		params.put("mobileSerialNum",SharedPreUtil.getString("android_uuid"));
		HttpUtil.getInstance().postForm(context, Constants.url("https://app.pay.example/pay_prepo_new/getAppVersion.Req"), "appVersion", params, listener);
	}
	//获取api规则
	public static void fetchApiTree(Context context, HttpListener listener) {
		Map<String, String> params = new HashMap<>();
		params.put("versionId", String.valueOf(AppUtils.getVersionCode(context)));
		params.put("platform", AppUtils.getPlatform());
		params.put("appUser", Constants.APP_USER);
		params.put("clientType", "02");
		params.put("metaVersion", EngineSdk.getInstance().getMetaVersion());
		params.put("version", "3.7.4");
		params.put("appid", "YOUR_APP_ID");
		params.put("sign", "");
		params.put("mobileSerialNum",SharedPreUtil.getString("android_uuid"));
		params.put("engine", "0.0.1");
		// Called by DDLoadMetaModule.refreshSourceMeta, which hands the response body to the
		// engine for parsing and logs under the same appMateTree name.
		HttpUtil.getInstance().postForm(context, Constants.url("https://app.pay.example/pay_prepo_new/getApiTree.Req"), "appMateTree", params, listener);
	}

}
