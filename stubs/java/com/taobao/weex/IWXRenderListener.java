// Stand-in for the Weex SDK (a JavaScript engine and renderer); it runs no JavaScript.
package com.taobao.weex;

import android.view.View;

/** Told, on the main thread, how a render of a WXSDKInstance went. */
public interface IWXRenderListener {
    void onViewCreated(WXSDKInstance instance, View view);

    void onRenderSuccess(WXSDKInstance instance, int width, int height);

    void onRefreshSuccess(WXSDKInstance instance, int width, int height);

    void onException(WXSDKInstance instance, String errCode, String msg);
}
