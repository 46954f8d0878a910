/*
 * Takes a URL-encoded JSON string, reads its "data" field, appends a fixed suffix and returns the
 * result to JS as a plain string through the Weex callback. Empty input, a decoding error or
 * invalid JSON all produce an empty string.
 */
package com.dd.engine.module;

import android.text.TextUtils;

import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXModuleAnno;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 加密相关的
 */
public class DDEncryptModule extends DDBaseModule {

    /**
     * 加密字符串
     */
    @WXModuleAnno(runOnUIThread = false)
    public void encryptString(String param, String callbackId) {
        String result = "";
        if (!TextUtils.isEmpty(param)) {
            try {
                param = URLDecoder.decode(param, "utf-8");
                JSONObject object = new JSONObject(param);
                // optString gives "" when "data" is absent, so the input {} yields only the
                // suffix.
                String data = object.optString("data");
                result = data + "SALT_PLACEHOLDER";
            } catch (Exception e) {
            }
        }
        WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, result);
    }

}
