// Stand-in for the Weex SDK (a JavaScript engine and renderer); it runs no JavaScript.
package com.taobao.weex.appfram.navigator;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/** The navigator module: push opens the page at the params' url. */
public class WXNavigatorModule extends WXModule {

    @JSMethod(uiThread = true)
    public void push(String params, JSCallback callback) {
        try {
            if (WXSDKEngine.getActivityNavBarSetter() == null || !WXSDKEngine.getActivityNavBarSetter().push(params)) {
                Uri uri = Uri.parse(JSON.parseObject(params).getString("url"));
                mWXSDKInstance.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
            if (callback != null) {
                callback.invoke("WX_SUCCESS");
            }
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.invoke("WX_FAILED");
            }
        }
    }
}
