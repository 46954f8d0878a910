/*
 * Adapts HttpListener to the app's {code, msg, data} reply format. Transport failures and replies
 * whose code is not "0000" reach onJfFailure. Success goes to onJfSuccess with data converted by
 * the overridable data method, which by default uses the subclass's type argument. By default
 * onJfFailure only logs.
 */
package com.next.pay.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dd.engine.utils.LogUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;

/**
 * 应用接口的回调: 应答 {code, msg, data} 的 code 为 "0000" 时, data 解析为子类声明的类型 T 交给 onJfSuccess;
 * 其余应答和网络错误交给 onJfFailure
 */
public abstract class JfCallback<T> implements HttpListener {

    public abstract void onJfSuccess(Call call, T result);

    public void onJfFailure(Call call, String statusCode, String errorMsg) {
        LogUtil.logError("JfCallback", statusCode + " " + errorMsg);
    }

    @Override
    public void onFailure(Call call, int code, String msg) {
        onJfFailure(call, String.valueOf(code), msg);
    }

    @Override
    public void onSuccess(Call call, int code, String data) {
        JSONObject reply = parseReply(data);
        if (reply == null || !"0000".equals(reply.getString("code"))) {
            // For a reply that is not a JSON object, the HTTP status and the raw body are passed
            // on. Otherwise the server's own code and msg are used.
            onJfFailure(call, reply == null ? String.valueOf(code) : reply.getString("code"), reply == null ? data : reply.getString("msg"));
            return;
        }
        onJfSuccess(call, data(reply));
    }

    /**
     * 应答的 data 解析为子类声明的类型 T
     */
    T data(JSONObject reply) {
        // The type argument comes from the direct superclass of the runtime class. new
        // JfCallback<User>(){} yields User, so the subclass must extend JfCallback directly with a
        // concrete type argument.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return reply.getObject("data", type);
    }

    /**
     * 应答的JSON对象, 不是JSON对象时为null
     */
    private static JSONObject parseReply(String data) {
        try {
            // Any RuntimeException from parsing is treated as a reply that is not JSON and becomes
            // null.
            return JSON.parseObject(data);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
