package com.next.pay.http;

import okhttp3.Call;

/**
 * HttpUtil的回调, 在主线程调用
 */
public interface HttpListener {
    /**
     * @param code HTTP状态码, 网络错误时为-1
     */
    void onFailure(Call call, int code, String msg);

    void onSuccess(Call call, int code, String data);
}
