/*
 * Gives Weex scripts global event listening and broadcasting: listeners are registered on the
 * module's Weex instance, and postMessage sends an app broadcast carrying an event name and its
 * parameters.
 */
package com.taobao.weex;

import android.content.Intent;

import com.dd.engine.module.DDBaseModule;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModuleAnno;

import java.util.Map;

public class DDGlobalEventModule extends DDBaseModule {
    @JSMethod
    public void addEventListener(String eventName, String callback) {
        mWXSDKInstance.addEventListener( eventName, callback);
    }

    public void removeEventListener(String eventName, String callback) {
        mWXSDKInstance.removeEventListener(eventName, callback);
    }

    @JSMethod
    public void removeEventListener(String eventName) {
        mWXSDKInstance.removeEventListener(eventName);
    }

    @Override
    public void addEventListener(final String type, String callback, Map<String, Object> options) {
        // Runs the base registration and also registers on the instance through the two-argument
        // method.
        super.addEventListener(type, callback, options);
        addEventListener(type, callback);
    }

    @WXModuleAnno (runOnUIThread = false)
    public void postMessage(String eventName,String params){
        // Receivers must filter on the action wx_global_action and read the eventName and
        // eventParams extras.
        Intent intent = new Intent("wx_global_action");
        intent.putExtra("eventName", eventName);
        intent.putExtra("eventParams", params);
        getActivity().sendBroadcast(intent);
    }
}
