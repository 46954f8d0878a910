/*
 * Lets web pages record business tracking events. Each of the three actions passes the "step"
 * parameter to the matching BusinessLogger method and then reports success. A missing step arrives
 * as an empty string through optString. execute returns true for any action, and unknown ones get
 * no callback.
 */
package com.galsanex.sdkservice.plugin;

import com.galsanex.sdkservice.BusinessLogger;
import com.galsanex.treefinancetools.webview.CallbackContext;
import com.galsanex.treefinancetools.webview.PDLPlugin;

import org.json.JSONObject;

/**
 * 业务日志记录插件，用于web页面记录业务埋点信息
 */
public class BusinessLog extends PDLPlugin {

    private static final String PLUGIN_LOG_STEP = "logWithStep";
    private static final String PLUGIN_LOG_APP_INFO = "logAppInfo";
    private static final String PLUGIN_LOG_BLACK_BOX = "logBlackBox";

    @Override
    public boolean execute(String action, JSONObject params, CallbackContext callbackContext) {
        // Action names are matched exactly, and all three read the same "step" key.
        if (PLUGIN_LOG_STEP.equals(action)) {
            logWithStep(params.optString("step"), callbackContext);
        } else if (PLUGIN_LOG_APP_INFO.equals(action)) {
            logAppInfo(params.optString("step"), callbackContext);
        } else if (PLUGIN_LOG_BLACK_BOX.equals(action)) {
            logBlackBox(params.optString("step"), callbackContext);
        }
        return true;
    }

    /**
     * 按照业务步骤记录相关应用端取得的设备信息。
     *
     * @param step            业务步骤命名，按步骤记录的设备信息，可通过唯一见到查询这些业务设备信息。
     * @param callbackContext 传递该方法执行后成功返回的回调标签。
     */
    private void logWithStep(String step, CallbackContext callbackContext) {
        BusinessLogger.logStep(step);
        // Success is sent right after the logger call returns, so it means the call did not throw,
        // not that the record reached any destination.
        callbackContext.success();
    }

    /**
     * 按照业务步骤记录相关应用信息。
     *
     * @param step            业务步骤命名，按步骤记录的应用信息，可通过唯一见到查询这些业务应用信息。
     * @param callbackContext 传递该方法执行后成功返回的回调标签。
     */
    private void logAppInfo(String step, CallbackContext callbackContext) {
        BusinessLogger.logAppInfo(step);
        callbackContext.success();
    }

    /**
     * 按照业务步骤记录相关的黑盒信息。
     *
     * @param step            业务步骤命名，按步骤记录的黑盒信息，可通过唯一见到查询这些业务黑盒信息。
     * @param callbackContext 传递该方法执行后成功返回的回调标签。
     */
    private void logBlackBox(String step, CallbackContext callbackContext) {
        BusinessLogger.logBlackBox(step);
        callbackContext.success();
    }

}
