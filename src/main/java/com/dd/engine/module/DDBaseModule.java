/*
 * Base class for the Weex modules in this package. It takes the hosting Context or Activity from
 * mWXSDKInstance and uses it to show toasts, read resource strings and launch native screens. It
 * also sends results back to JavaScript. Subclasses answer a JS call by passing its callbackId to
 * callBackObject. The three-argument form wraps the payload in a CallBackWebData with a status
 * code, and the two-argument form sends the payload unwrapped. Every helper reads mWXSDKInstance,
 * so each one needs that field to be set.
 */
package com.dd.engine.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dd.engine.bean.CallBackWebData;
import com.dd.engine.utils.LogUtil;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXModule;

/**
 * 基础Module
 * <p>
 * 封装了所有Module的基本操作方法
 */
public class DDBaseModule extends WXModule {

    /**
     * Status codes that subclasses pass as the code argument of the three-argument callBackObject,
     * which stores them in CallBackWebData.
     */
    public static final String CALL_BACK_SUCCESS = "0000";//成功
    public static final String CALL_BACK_FAILURE = "1111";//失败

    /**
     * Intent extra key under which both launch methods store the optional Bundle, so the target
     * screen must read its Bundle from this key.
     */
    private static final String BUNDLE_TAG = "DDBaseModuleBundle";

    /**
     * Per-subclass log tag, such as DDLoadingModule, used when callBackObject and subclasses log.
     */
    protected final String TAG = getClass().getSimpleName().replace(".class", "");

    /**
     * 弹出一个吐司
     */
    public void toast(String msg) {
        // Appending "" turns a null msg into the text "null" instead of passing null to Toast.
        Toast.makeText(mWXSDKInstance.getContext(), msg + "", Toast.LENGTH_SHORT).show();
    }

    public void toast(int resId) {
        Toast.makeText(mWXSDKInstance.getContext(), mWXSDKInstance.getContext().getResources().getString(resId), Toast.LENGTH_SHORT).show();
    }

    public String getResourceString(int resId) {
        return mWXSDKInstance.getContext().getResources().getString(resId);
    }

    /**
     * 获取实例Id
     */
    public String getInstanceId() {
        return mWXSDKInstance.getInstanceId();
    }

    /**
     * 跳转至某个原生界面
     */
    public void startActivity(Class clazz) {
        // The shorter overloads all funnel into startActivity(Class, Bundle, boolean), filling in
        // no Bundle and isFinish false.
        startActivity(clazz, false);
    }

    public void startActivity(Class clazz, Bundle bundle) {
        startActivity(clazz, bundle, false);
    }

    public void startActivity(Class clazz, boolean isFinish) {
        startActivity(clazz, null, isFinish);
    }

    /**
     * 在weex平台跳转另一个原生平台
     *
     * @param clazz    目标界面
     * @param bundle   要传递的数据,可为空
     * @param isFinish 跳转后是否关闭当前界面
     */
    public void startActivity(Class clazz, Bundle bundle, boolean isFinish) {
        // The Bundle is nested as one extra rather than merged into the Intent's extras, and a
        // null Bundle adds no extra.
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtra(BUNDLE_TAG, bundle);
        }
        getActivity().startActivity(intent);
        // Finishing comes after startActivity, so the current screen closes only once the new one
        // has been requested.
        if (isFinish)
            getActivity().finish();
    }

    /**
     * 通过一个Class和要传递的Bundle启动界面并等待返回结果
     *
     * @param clazz       目标界面
     * @param bundle      要传递的数据,可为空
     * @param requestCode 请求码
     * @param isFinish    跳转后是否关闭当前界面
     */
    public void startActivityForResult(Class clazz, Bundle bundle, int requestCode, boolean isFinish) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtra(BUNDLE_TAG, bundle);
        }
        getActivity().startActivityForResult(intent, requestCode);
        if (isFinish)
            getActivity().finish();
    }

    /**
     * 获取一个Activity对象
     */
    public Activity getActivity() {
        // Casts the instance context, so this throws ClassCastException when the Weex instance
        // holds a non-Activity Context; every launch helper above depends on this cast.
        return (Activity) mWXSDKInstance.getContext();
    }

    /**
     * 获取Context对象
     */
    public Context getContext() {
        return mWXSDKInstance.getContext();
    }

    public Context getApplicationContext() {
        return mWXSDKInstance.getContext().getApplicationContext();
    }

    public void callBackObject(String code, Object data, String callbackId) {
        CallBackWebData bean = new CallBackWebData();
        bean.setCode(code);
        bean.setData(data);
        LogUtil.logError(TAG, "callBackObject: " + bean.toString());
        // The final false asks the Weex bridge not to keep the callback alive, so each callbackId
        // is answered once.
        WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, bean, false);
    }

    public void callBackObject(Object data, String callbackId) {
        // A null payload sends nothing and leaves the JS callback unanswered, while non-null data
        // is sent as is, without a code wrapper.
        if (data != null) {
            LogUtil.logError(TAG, "callBackObject: " + data.toString());
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, data, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to WXModule; subclasses override it to handle their own request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
