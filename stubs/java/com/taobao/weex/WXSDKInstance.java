// Stand-in for the Weex SDK (a JavaScript engine and renderer); it runs no JavaScript.
package com.taobao.weex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXFileUtils;
import com.taobao.weex.utils.WXLogUtils;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One page: it reads the page's bundle (running none of it), gives its listener a root view, holds the page's
 * module objects, components and global-event listeners, and hands them the activity's lifecycle.
 */
public class WXSDKInstance {

    /** The options key of the page's URL in {@link #render}. */
    public static final String BUNDLE_URL = "bundleUrl";
    private static final AtomicInteger sIds = new AtomicInteger();
    private static final OkHttpClient sHttp = new OkHttpClient();

    private final String mInstanceId = String.valueOf(sIds.incrementAndGet());
    private final Context mContext;
    private final Map<String, WXModule> mModules = new HashMap<>();
    private final Map<String, WXComponent> mComponents = new HashMap<>();
    private final Map<String, List<String>> mGlobalEvents = new HashMap<>();
    private IWXRenderListener mRenderListener;
    private String mBundleUrl;
    private WXVContainer mRoot;
    private BroadcastReceiver mGlobalEventReceiver;

    public WXSDKInstance(Context context) {
        mContext = context;
        WXSDKManager.getInstance().putInstance(this);
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public Context getContext() {
        return mContext;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    /** The width the page is laid out for, in its own units. */
    public int getViewPortWidth() {
        return 750;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    /** Renders a bundle given as text; the page's URL is the options' {@link #BUNDLE_URL}, else pageName. */
    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
                       WXRenderStrategy flag) {
        Object url = options == null ? null : options.get(BUNDLE_URL);
        mBundleUrl = url != null ? url.toString() : pageName;
        finishRender(template, "");
    }

    /** Renders the bundle at url: http(s) through OkHttp, else a file (file: or a path) or an asset of that name. */
    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
                            WXRenderStrategy flag) {
        mBundleUrl = url;
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            sHttp.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    finishRender(null, ": " + e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    finishRender(response.isSuccessful() ? response.body().string() : null, ": HTTP " + response.code());
                    response.close();
                }
            });
        } else {
            String path = url != null && url.startsWith("file:") ? Uri.parse(url).getPath() : url;
            finishRender(path == null ? null : WXFileUtils.loadFileOrAsset(path, mContext), "");
        }
    }

    /** On the main thread: onViewCreated with the root view then onRenderSuccess, or onException. */
    private void finishRender(final String bundle, final String why) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mRenderListener == null) {
                    return;
                }
                if (TextUtils.isEmpty(bundle)) {
                    mRenderListener.onException(WXSDKInstance.this, "wx_bundle_error",
                            "bundle unreadable or empty: " + mBundleUrl + why);
                    return;
                }
                ViewGroup root = getRoot().getRealView();
                if (root.getParent() != null) {
                    ((ViewGroup) root.getParent()).removeView(root);
                }
                mRenderListener.onViewCreated(WXSDKInstance.this, root);
                DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
                mRenderListener.onRenderSuccess(WXSDKInstance.this, metrics.widthPixels, metrics.heightPixels);
            }
        });
    }

    private WXVContainer getRoot() {
        if (mRoot == null) {
            mRoot = new WXVContainer(this, new WXDomObject("_root", null, null), null, false);
            mRoot.createView();
        }
        return mRoot;
    }

    /** The page's object of that module, made on first use; null if no module is registered by that name. */
    public synchronized WXModule getModule(String moduleName) {
        WXModule module = mModules.get(moduleName);
        Class<? extends WXModule> moduleClass = WXSDKEngine.getModuleClass(moduleName);
        if (module == null && moduleClass != null) {
            try {
                module = moduleClass.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot make module " + moduleName, e);
            }
            module.mWXSDKInstance = this;
            mModules.put(moduleName, module);
        }
        return module;
    }

    private synchronized List<WXModule> modules() {
        return new ArrayList<>(mModules.values());
    }

    /**
     * The JavaScript side adds a component to the page (call it on the main thread): an object of the class
     * registered for type, with its host view made, each style then attribute set (in the maps' order) through its
     * {@code @WXComponentProp} setter or else setProperty, then each event added (so the initial values fire none),
     * and its host view added to the root.
     * Its ref (getDomObject().getRef()) names it in {@link #callComponentMethod} and in its events' keys.
     */
    public WXComponent createComponent(String type, Map<String, Object> attrs, Map<String, Object> styles,
                                       List<String> events) {
        Class<? extends WXComponent> componentClass = WXSDKEngine.getComponentClass(type);
        if (componentClass == null) {
            throw new IllegalArgumentException("no component registered as " + type);
        }
        WXDomObject dom = new WXDomObject(String.valueOf(mComponents.size() + 1), attrs, styles);
        WXComponent component;
        try {
            try {
                Constructor<? extends WXComponent> c = componentClass.getConstructor(
                        WXSDKInstance.class, WXDomObject.class, WXVContainer.class, boolean.class);
                component = c.newInstance(this, dom, getRoot(), false);
            } catch (NoSuchMethodException e) {
                component = componentClass.getConstructor(WXSDKInstance.class, WXDomObject.class, WXVContainer.class)
                        .newInstance(this, dom, getRoot());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make component " + type, e);
        }
        component.createView();
        component.updateProperties(dom.getStyles());
        component.updateProperties(dom.getAttrs());
        if (events != null) {
            for (String event : events) {
                component.addEvent(event);
            }
        }
        getRoot().getRealView().addView(component.getHostView());
        mComponents.put(dom.getRef(), component);
        return component;
    }

    /** The JavaScript side calls a component's {@code @JSMethod}, on the main thread, later. */
    public void callComponentMethod(String ref, String method, JSONArray args) {
        WXComponent component = mComponents.get(ref);
        if (component == null) {
            throw new IllegalArgumentException("no component " + ref);
        }
        WXBridgeManager.getInstance().callMethod(mInstanceId, component, method, args);
    }

    /** Starts listening for the wx_global_action broadcast, whose eventName and eventParams (JSON) fire a global event. */
    public void onActivityCreate() {
        if (mGlobalEventReceiver != null) {
            return;
        }
        mGlobalEventReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    fireGlobalEventCallback(intent.getStringExtra("eventName"),
                            JSON.parseObject(intent.getStringExtra("eventParams")));
                } catch (RuntimeException e) {
                    WXLogUtils.eTag("WXSDKInstance", e);
                }
            }
        };
        mContext.registerReceiver(mGlobalEventReceiver, new IntentFilter("wx_global_action"));
    }

    public synchronized void addEventListener(String eventName, String callback) {
        List<String> callbacks = mGlobalEvents.get(eventName);
        if (callbacks == null) {
            callbacks = new ArrayList<>();
            mGlobalEvents.put(eventName, callbacks);
        }
        callbacks.add(callback);
    }

    public synchronized void removeEventListener(String eventName, String callback) {
        List<String> callbacks = mGlobalEvents.get(eventName);
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }

    public synchronized void removeEventListener(String eventName) {
        mGlobalEvents.remove(eventName);
    }

    /** Answers every callback listening for that global event with the params, keeping them alive. */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        List<String> callbacks;
        synchronized (this) {
            callbacks = mGlobalEvents.containsKey(eventName)
                    ? new ArrayList<>(mGlobalEvents.get(eventName)) : new ArrayList<String>();
        }
        for (String callback : callbacks) {
            WXBridgeManager.getInstance().callback(mInstanceId, callback, params, true);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WXModule module : modules()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onActivityResume() {
        for (WXModule module : modules()) {
            module.onActivityResume();
        }
    }

    public void onActivityPause() {
        for (WXModule module : modules()) {
            module.onActivityPause();
        }
    }

    public void onActivityStop() {
        for (WXModule module : modules()) {
            module.onActivityStop();
        }
    }

    /** Tells the modules, stops listening for global events and leaves the live instances. */
    public void onActivityDestroy() {
        for (WXModule module : modules()) {
            module.onActivityDestroy();
        }
        if (mGlobalEventReceiver != null) {
            mContext.unregisterReceiver(mGlobalEventReceiver);
            mGlobalEventReceiver = null;
        }
        WXSDKManager.getInstance().removeInstance(mInstanceId);
    }
}
