package com.galsanex.treefinancetools.webview;

import org.json.JSONObject;

/**
 * 插件对页面一次调用的应答
 */
public class CallbackContext {

    private final String callbackId;
    private final PDLBridge bridge;

    public CallbackContext(String callbackId, PDLBridge bridge) {
        this.callbackId = callbackId;
        this.bridge = bridge;
    }

    public void success() {
        bridge.sendResult(callbackId, true, "null");
    }

    public void success(JSONObject message) {
        bridge.sendResult(callbackId, true, message.toString());
    }

    public void success(String message) {
        bridge.sendResult(callbackId, true, JSONObject.quote(message));
    }

    public void success(int message) {
        bridge.sendResult(callbackId, true, String.valueOf(message));
    }

    public void error(String message) {
        bridge.sendResult(callbackId, false, JSONObject.quote(message));
    }
}
