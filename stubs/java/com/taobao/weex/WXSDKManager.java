// Stand-in for the Weex SDK (a JavaScript engine and renderer); it runs no JavaScript.
package com.taobao.weex;

import com.taobao.weex.bridge.WXBridgeManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The live instances by id, and the way components send events to the JavaScript side. */
public class WXSDKManager {

    private static final WXSDKManager sInstance = new WXSDKManager();
    private final Map<String, WXSDKInstance> mInstances = new ConcurrentHashMap<>();

    public static WXSDKManager getInstance() {
        return sInstance;
    }

    /** The instance of that id, or null once it is destroyed. */
    public WXSDKInstance getSDKInstance(String instanceId) {
        return instanceId == null ? null : mInstances.get(instanceId);
    }

    void putInstance(WXSDKInstance instance) {
        mInstances.put(instance.getInstanceId(), instance);
    }

    void removeInstance(String instanceId) {
        mInstances.remove(instanceId);
    }

    /**
     * Sends a component's event to the JavaScript side: the params, as JSON text, are kept with the instance's
     * answers under WXBridgeManager.eventKey(ref, type). The DOM changes only mirror the params for the page's
     * virtual DOM, which this stand-in does not hold.
     */
    public void fireEvent(String instanceId, String ref, String type, Map<String, Object> params, Map<String, Object> domChanges) {
        WXBridgeManager.getInstance().callback(instanceId, WXBridgeManager.eventKey(ref, type), params, true);
    }
}
