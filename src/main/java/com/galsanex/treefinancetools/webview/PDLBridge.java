package com.galsanex.treefinancetools.webview;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.galsanex.treefinancetools.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 页面与插件之间的桥：页面脚本调用 window.PDLBridge.exec(service, action, callbackId, argsJson)，
 * 应答以 window.PDL.onResult(callbackId, ok, data) 回到页面
 */
public class PDLBridge {

    public static final String JS_NAME = "PDLBridge";

    private final Map<String, PDLPlugin> plugins = new HashMap<>();
    private final PDLInterface pdlInterface;
    private final WebView webView;

    public PDLBridge(PDLInterface pdlInterface, WebView webView) {
        this.pdlInterface = pdlInterface;
        this.webView = webView;
    }

    public void addPlugin(String service, PDLPlugin plugin) {
        plugin.initialize(pdlInterface, webView);
        plugins.put(service, plugin);
    }

    @JavascriptInterface
    public void exec(String service, String action, String callbackId, String args) {
        CallbackContext callbackContext = new CallbackContext(callbackId, this);
        PDLPlugin plugin = plugins.get(service);
        if (plugin == null) {
            callbackContext.error("no plugin: " + service);
            return;
        }
        try {
            if (!plugin.execute(action, new JSONObject(args == null || args.isEmpty() ? "{}" : args), callbackContext)) {
                LogUtil.e(service + "." + action + " not handled");
            }
        } catch (Exception e) { // the plugins rethrow JSONException unchecked
            callbackContext.error(String.valueOf(e.getMessage()));
        }
    }

    void sendResult(String callbackId, boolean ok, String data) {
        final String script = "javascript:window.PDL.onResult(" + JSONObject.quote(callbackId) + "," + ok + "," + data + ")";
        pdlInterface.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }
}
