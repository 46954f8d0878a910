package com.next.pay.http;

import com.alibaba.fastjson.JSONObject;

import okhttp3.Call;

/**
 * getApiTree.Req 的回调: 应答 {code, msg, data} 的 code 为 "0000" 时, data (meta树) 以JSON文本交给 onJfSuccess;
 * 其余应答和网络错误交给 onJfFailure
 */
public abstract class JfMeteTreeCallback<T> extends JfCallback<String> {

    /** 再次声明, 原始类型的调用者 (new JfMeteTreeCallback()) 也以String实现 */
    @Override
    public abstract void onJfSuccess(Call call, String result);

    @Override
    String data(JSONObject reply) {
        return reply.getString("data");
    }
}
