/*
 * Lets a web page encrypt a JSON object through ServiceConfig.encryptParams. "encrypt" reads the
 * nested "params" object and replies with the result, or with an empty error when encryptParams
 * returns null. A missing or non-object "params" rethrows JSONException unchecked.
 */
package com.galsanex.sdkservice.plugin;

import com.galsanex.sdkservice.ServiceConfig;
import com.galsanex.treefinancetools.webview.CallbackContext;
import com.galsanex.treefinancetools.webview.PDLPlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptPlugin extends PDLPlugin {

    private static final String PLUGIN_ENCRYPT = "encrypt";

    @Override
    public boolean execute(String action, JSONObject params, CallbackContext callbackContext) {
        try {
            if (PLUGIN_ENCRYPT.equals(action)) {
                JSONObject json = params.getJSONObject("params");
                JSONObject result = ServiceConfig.encryptParams(json);
                if (result == null) {
                    callbackContext.error("");
                } else {
                    callbackContext.success(result);
                }
                return true;
            }
            // Any other action returns false and gets no callback.
            return false;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // 原样抛出受检异常，无需在方法上声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
