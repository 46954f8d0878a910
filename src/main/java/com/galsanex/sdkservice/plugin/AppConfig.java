/*
 * A web-page plugin that answers three actions. "load" returns the page and business gateway base
 * URLs from ServiceConfig, each forced to end in a slash. "get" and "set" read and write a string
 * preference named by the "key" parameter. A missing "key" or "value" parameter raises
 * JSONException, which is rethrown unchecked instead of being reported through the callback.
 */
package com.galsanex.sdkservice.plugin;

import com.galsanex.sdkservice.ServiceConfig;
import com.galsanex.treefinancetools.PreferenceUtils;
import com.galsanex.treefinancetools.webview.CallbackContext;
import com.galsanex.treefinancetools.webview.PDLPlugin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig extends PDLPlugin {

    private final static String PLUGIN_LOAD_CONFIG = "load";
    private final static String PLUGIN_GET_CONFIG = "get";
    private final static String PLUGIN_SET_CONFIG = "set";


    @Override
    public boolean execute(String action, JSONObject params, CallbackContext callbackContext) {
        try {
            if (PLUGIN_LOAD_CONFIG.equals(action)) {
                load(callbackContext);
                return true;
            } else if (PLUGIN_GET_CONFIG.equals(action)) {
                String key = params.getString("key");
                // A key that was never set yields "", so the page cannot tell an absent key from
                // an empty stored value.
                String value = PreferenceUtils.getPrefString(pdlInterface.getActivity(), key, "");
                callbackContext.success(value);
                return true;
            } else if (PLUGIN_SET_CONFIG.equals(action)) {
                String key = params.getString("key");
                String value = params.getString("value");
                if (pdlInterface.getActivity() != null) {
                    PreferenceUtils.setPrefString(pdlInterface.getActivity(), key, value);
                    callbackContext.success();
                }
                return true;
            }
            return true;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    private void load(CallbackContext callbackContext) {
        Map<String, String> values = new HashMap<>();


        String page_url = ServiceConfig.pageUrl;
        String biz_gateway_url = ServiceConfig.bizGatewayUrl;

        // Appends a slash only when one is missing, so "a/b" becomes "a/b/" and "a/b/" stays as
        // is; the page can then append relative paths directly.
        if ('/' != page_url.charAt(page_url.length() - 1)) {
            page_url += "/";
        }
        if ('/' != biz_gateway_url.charAt(biz_gateway_url.length() - 1)) {
            biz_gateway_url += "/";
        }
        values.put("page_url", page_url);
        values.put("biz_gateway_url", biz_gateway_url);
        // The reply is a JSON object holding exactly the keys page_url and biz_gateway_url.
        callbackContext.success(new JSONObject(values));
    }

    // 原样抛出受检异常，无需在方法上声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes this cast a no-op, so the original JSONException propagates
        // unchecked; the RuntimeException return type lets callers write "throw sneakyThrow(e)" so
        // the compiler sees the branch end.
        throw (T) thrown;
    }
}
