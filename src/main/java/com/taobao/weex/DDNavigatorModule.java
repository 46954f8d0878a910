/*
 * Overrides the Weex navigator push to open a page by URL in a new activity. A nav-bar setter
 * registered with WXSDKEngine gets the first chance to handle the request. Otherwise the JSON
 * params supply url, animated and close, and the outcome is reported to the script callback as
 * WX_SUCCESS or WX_FAILED.
 */
package com.taobao.weex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dd.engine.R;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.appfram.navigator.WXNavigatorModule;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

public class DDNavigatorModule extends WXNavigatorModule {

    private static final String TAG = "Navigator";
    private static final String INSTANCE_ID = "instanceId";
    private static final String URL = "url";

    @Override
    @JSMethod(uiThread = true)
    public void push(String params, JSCallback callback) {
        // Empty params report WX_FAILED, while a parsed request with no url reports nothing to the
        // callback at all.
        if (!TextUtils.isEmpty(params)) {
            if (WXSDKEngine.getActivityNavBarSetter() != null
                    && WXSDKEngine.getActivityNavBarSetter().push(params)) {
                if (callback != null) {
                    callback.invoke("WX_SUCCESS");
                }
            } else {
                try {
                    JSONObject paramsObject = JSON.parseObject(params);
                    String url = paramsObject.getString(URL);
                    String animated = paramsObject.getString("animated");
                    String close = paramsObject.getString("close");
                    if (!TextUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url);
                        String scheme = uri.getScheme();
                        Uri.Builder builder = uri.buildUpon();
                        // A URL without a scheme gets http, so the view intent always carries a
                        // scheme.
                        if (TextUtils.isEmpty(scheme)) {
                            builder.scheme("http");
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
                        // The category is the app's package name plus a fixed suffix, so only
                        // activities declaring that category can receive the intent.
                        intent.addCategory(this.mWXSDKInstance.getContext().getPackageName() + ".android.intent.category.DDWEEX");
                        // Only the exact string true enables animation; any other value, or a
                        // missing key, stores false.
                        if (TextUtils.equals("true", animated)) {
                            intent.putExtra("animated", true);
                        } else {
                            intent.putExtra("animated", false);
                        }

                        // The caller's instance id travels with the intent under the instanceId
                        // key.
                        intent.putExtra(INSTANCE_ID, this.mWXSDKInstance.getInstanceId());
                        this.mWXSDKInstance.getContext().startActivity(intent);

                        // overridePendingTransition must follow startActivity to affect the
                        // transition just started; the cast assumes the instance context is an
                        // Activity.
                        if (TextUtils.equals("true", animated)) {
                            ((Activity) this.mWXSDKInstance.getContext()).overridePendingTransition(R.anim.slide_right_in, R.anim.stay_orig);
                        } else {
                            ((Activity) this.mWXSDKInstance.getContext()).overridePendingTransition(0, 0);
                        }

                        if (TextUtils.equals("true", close)) {
                            // With close set to true, the current activity finishes 100 ms later
                            // on this thread's looper, after the new one has been started.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((Activity) DDNavigatorModule.this.mWXSDKInstance.getContext()).finish();
                                }
                            }, 100L);
                        }

                        if (callback != null) {
                            callback.invoke("WX_SUCCESS");
                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as invalid JSON, is logged and reported as WX_FAILED,
                    // even if the new activity was already started.
                    WXLogUtils.eTag(TAG, e);
                    if (callback != null) {
                        callback.invoke("WX_FAILED");
                    }
                }
            }
        } else if (callback != null) {
            callback.invoke("WX_FAILED");
        }

    }
}
