package com.galsanex.treefinancetools.webview;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * 页面 JS 调用的原生插件：宿主按服务名登记，页面的每次调用进入 execute
 */
public abstract class PDLPlugin {

    protected PDLInterface pdlInterface;
    protected WebView webView;

    public void initialize(PDLInterface pdlInterface, WebView webView) {
        this.pdlInterface = pdlInterface;
        this.webView = webView;
    }

    /**
     * @return false when the action is not handled
     */
    public abstract boolean execute(String action, JSONObject args, CallbackContext callbackContext);
}
