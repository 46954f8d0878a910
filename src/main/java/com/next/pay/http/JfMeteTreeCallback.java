package com.next.pay.http;

import com.alibaba.fastjson.JSONObject;
import com.dd.engine.utils.LogUtil;

import okhttp3.Call;

/**
 * getApiTree.Req 的回调: 应答 {code, msg, data} 的 code 为 "0000" 时, data (meta树) 以JSON文本交给 onJfSuccess;
 * 其余应答和网络错误交给 onJfFailure
 */
public abstract class JfMeteTreeCallback<T> implements HttpListener {

    public abstract void onJfSuccess(Call call, String result);

    public void onJfFailure(Call call, String code, String msg) {
        LogUtil.logError("JfMeteTreeCallback", code + " " + msg);
    }

    @Override
    public void onFailure(Call call, int code, String msg) {
        onJfFailure(call, String.valueOf(code), msg);
    }

    @Override
    public void onSuccess(Call call, int code, String data) {
        JSONObject reply = JfCallback.parseReply(data);
        if (reply == null || !"0000".equals(reply.getString("code"))) {
            onJfFailure(call, reply == null ? String.valueOf(code) : reply.getString("code"), reply == null ? data : reply.getString("msg"));
            return;
        }
        onJfSuccess(call, reply.getString("data"));
    }
}
