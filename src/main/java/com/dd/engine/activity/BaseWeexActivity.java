/*
 * Hosts one Weex page per activity. onCreate builds a fresh WXSDKInstance with this activity as
 * its render listener, then tells it the activity was created. Callers must set a container and
 * then call renderPage or renderPageByURL; both need the instance made in onCreate. When the
 * instance reports its root view, onViewCreated swaps it into the container. Each lifecycle step
 * is passed on to the instance, and onDestroy detaches the listener and drops the instance, so
 * later lifecycle calls skip it through their null checks.
 */
package com.dd.engine.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dd.engine.utils.LogUtil;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * Weex页面的基类: 在onCreate中以本Activity创建Weex实例, 渲染页面, 把渲染出的视图放入容器, 并把生命周期交给实例
 */
public class BaseWeexActivity extends EngineBaseActivity implements IWXRenderListener {
    private static final String TAG = "BaseWeexActivity";
    private WXSDKInstance mInstance;
    private ViewGroup mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createWeexInstance();
        mInstance.onActivityCreate();
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    /**
     * 创建新的实例 (已有的实例先销毁)
     */
    protected void createWeexInstance() {
        // Destroying first means a second call never leaves an earlier instance alive and still
        // listening.
        destroyWeexInstance();
        mInstance = new WXSDKInstance(this);
        mInstance.registerRenderListener(this);
    }

    private void destroyWeexInstance() {
        if (mInstance != null) {
            // The listener is cleared before the destroy call, so the instance holds no reference
            // back to this activity afterwards.
            mInstance.registerRenderListener(null);
            mInstance.onActivityDestroy();
            mInstance = null;
        }
    }

    /**
     * 渲染出的视图放入的容器
     */
    public void setContainer(ViewGroup container) {
        mContainer = container;
    }

    /**
     * 渲染页面内容
     *
     * @param template 页面的JS
     * @param url      页面地址
     */
    public void renderPage(String template, String url) {
        Map<String, Object> options = new HashMap<>();
        options.put(WXSDKInstance.BUNDLE_URL, url);
        // The URL is both the page name and the BUNDLE_URL option, while the template text is what
        // gets executed; APPEND_ASYNC renders asynchronously.
        mInstance.render(url, template, options, null, WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * 按地址渲染页面
     */
    public void renderPageByURL(String url) {
        Map<String, Object> options = new HashMap<>();
        options.put(WXSDKInstance.BUNDLE_URL, url);
        // The URL serves as both the page name and the address the bundle is fetched from.
        mInstance.renderByUrl(url, url, options, null, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Without a container the rendered view is dropped and nothing shows; with one, any
        // earlier page view is removed so only the newest stays.
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.addView(view);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Render errors are only logged; the page is not retried or replaced.
        LogUtil.logError(TAG, "onException " + errCode + ": " + msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mInstance != null) {
            mInstance.onActivityResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mInstance != null) {
            mInstance.onActivityPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mInstance != null) {
            mInstance.onActivityStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyWeexInstance();
    }
}
