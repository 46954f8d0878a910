// Stand-in for the Weex SDK (a JavaScript engine and renderer); it runs no JavaScript.
package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

import java.util.Map;

/**
 * Base of the native modules. The instance makes one object per module name, with mWXSDKInstance set, and hands
 * it the page activity's lifecycle.
 */
public class WXModule {

    public WXSDKInstance mWXSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
    }

    /** Listeners of a module's own events; this stand-in fires none, so none are kept. */
    public void addEventListener(String eventName, String callback, Map<String, Object> options) {
    }
}
