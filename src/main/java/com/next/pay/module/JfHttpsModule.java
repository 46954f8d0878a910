/*
 * Exposes HTTP calls to Weex pages and answers each one through callBackObject using the page's
 * callback id. post and postfile share one path: the request runs on the ThreadPool, and handleMap
 * may record login details first. A failure replies "1111" with the server message or a string
 * resource. A success drops everything from "&sign=" on, passes the rest through
 * DifferenceUtil.processResponse and then processResult, and replies "0000" with the parsed JSON.
 * fetchPlus skips that processing and returns the raw status and body, and every request carries
 * this page's instance id, which onActivityPause uses to cancel outstanding calls.
 */
package com.next.pay.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dd.engine.module.DDBaseModule;
import com.dd.engine.utils.FastJsonUtil;
import com.dd.engine.utils.SharedPreUtil;
import com.dd.engine.utils.ThreadPool;
import com.next.pay.R;
import com.next.pay.http.HttpListener;
import com.next.pay.http.HttpUtil;
import com.next.pay.inside.ParamsUtil;
import com.next.pay.util.AndroidUtil;
import com.next.pay.util.DifferenceUtil;
import com.taobao.weex.common.WXModuleAnno;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Http模块
 */
public class JfHttpsModule extends DDBaseModule {

    /**
     * get请求
     *
     * @param apiName  接口
     * @param map      参数
     * @param callBack callBack
     */
    @WXModuleAnno(runOnUIThread = true)
    public void get(final String apiName, final Map<String, String> map, final String callBack) {

    }

    /**
     * post请求
     *
     * @param apiName  接口
     * @param map      参数
     * @param callBack callBack
     */
    @WXModuleAnno(runOnUIThread = false)
    public void post(final String apiName, final Map<String, String> map, final String callBack) {
        // The request is queued on the shared thread pool, so this method returns at once and the
        // reply arrives later through callBack.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // handleMap runs on the pool thread right before the request is sent, and it
                // returns the same map, so the form fields are exactly those the page passed in.
                HttpUtil.getInstance().postForm(getContext(), apiName, getInstanceId(), handleMap(apiName, map), new HttpListener() {
                    @Override
                    public void onFailure(Call call, int code, String msg) {
                        // An empty or null server message falls back to the localized failure
                        // text, so "1111" always comes with some message.
                        callBackObject("1111", TextUtils.isEmpty(msg) ? getResourceString(R.string.app_http_module_text_fail) : msg, callBack);
                    }

                    @Override
                    public void onSuccess(final Call call, final int code, final String data) {
                        String body = "";

                        // Only the text before the first "&sign=" is kept, so "a=1&b=2&sign=ab"
                        // becomes "a=1&b=2", and data without the marker passes through whole. The
                        // marker has no regex metacharacters, so split matches it literally.
                        if (data.contains("&sign=")) {
                            body = data.split("&sign=")[0];
                        } else {
                            body = data;
                        }

                        String response = DifferenceUtil.getInstance().processResponse(body);

                        // The body goes through two DifferenceUtil steps, processResponse here and
                        // processResult inside handleSuccess, before FastJson parses it.
                        callBackObject("0000", handleSuccess(apiName, response), callBack);
                    }
                });
            }
        });
    }


    /**
     * 通用请求，回调返回状态码和原始数据
     *
     * @param optionsObj 请求配置
     * @param callBack   callBack
     */
    @WXModuleAnno(runOnUIThread = false)
    public void fetchPlus(final JSONObject optionsObj, final String callBack) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // No form handling or signature stripping happens on this path: optionsObj goes to
                // HttpUtil as given.
                HttpUtil.getInstance().fetchPlus(getContext(), getInstanceId(), optionsObj, new HttpListener() {
                    @Override
                    public void onFailure(Call call, int code, String msg) {
                        // Failure and success build the same two-key map, so the page tells them
                        // apart by status alone, and this path sends no "0000" or "1111" code.
                        Map<String, Object> dataMap = new HashMap<>();
                        dataMap.put("status", code);
                        dataMap.put("data", msg);
                        callBackObject(dataMap, callBack);
                    }

                    @Override
                    public void onSuccess(final Call call, final int code, final String data) {

                        Map<String, Object> dataMap = new HashMap<>();
                        dataMap.put("status", code);
                        dataMap.put("data", data);
                        callBackObject(dataMap, callBack);

                    }
                });
            }
        });
    }


    /**
     * postFile请求
     *
     * @param apiName  接口
     * @param map      参数
     * @param callBack callBack
     */
    @WXModuleAnno(runOnUIThread = true)
    public void postfile(final String apiName, final Map<String, String> map, final String callBack) {

        // runOnUIThread is true for this method, but the multipart upload itself still runs on the
        // pool thread.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HttpUtil.getInstance().postMultipart(getContext(), apiName, getInstanceId(), handleMap(apiName, map), new HttpListener() {
                    @Override
                    public void onFailure(Call call, int code, String msg) {
                        callBackObject("1111", TextUtils.isEmpty(msg) ? getResourceString(R.string.app_http_module_text_fail) : msg, callBack);
                    }

                    @Override
                    public void onSuccess(final Call call, final int code, final String data) {

                        String body = "";

                        // The same "&sign=" stripping and two-step processing as post apply here,
                        // so both endpoints return data in one shape.
                        if (data.contains("&sign=")) {
                            body = data.split("&sign=")[0];
                        } else {
                            body = data;
                        }

                        String response = DifferenceUtil.getInstance().processResponse(body);

                        callBackObject("0000", handleSuccess(apiName, response), callBack);
                    }
                });
            }
        });
    }

    /**
     * 初始化map
     *
     * @param apiName 接口
     * @param map     参数
     * @return map
     */
    private Map<String, String> handleMap(String apiName, Map<String, String> map) {

        // Only API names ending in "UserLogin.Req" trigger this. apiName must be non-null, and for
        // login the map must be non-null because mobileNo is read from it.
        if (apiName.endsWith("UserLogin.Req")) {

            String pwd = map.get("password");
            String num = map.get("mobileNo");
            // The uuid is derived from the mobile number and stored three ways: as the phone and
            // serial in ParamsUtil, and under "android_uuid" in shared preferences, where later
            // code can read it.
            String uuid = AndroidUtil.getUuid(getContext(), num);
            ParamsUtil.setPhone(num);
            ParamsUtil.setMobileSerialNum(uuid);

            SharedPreUtil.putString("android_uuid", uuid);
        }

        return map;
    }

    /**
     * 请求成功的数据处理
     *
     * @param apiName  接口
     * @param response 返回数据
     * @return 解析后的对象
     */
    private Object handleSuccess(String apiName, String response) {

        // Whatever FastJson parses, whether object, array or scalar, is returned as a plain Object
        // for the page.
        return FastJsonUtil.parseObject(DifferenceUtil.getInstance().processResult(response), Object.class);
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // The null check skips cancelling when no instance is bound, and otherwise uses the same
        // instance id the requests were started with.
        if (null != mWXSDKInstance) {
            HttpUtil.cancelCall(mWXSDKInstance.getInstanceId());
        }
    }
}
