/*
 * Receives the outcome of each post from BaseRequest and turns it into a ResponseBuilder for the
 * caller's BaseRequestTask. It keeps everything needed to resend the same request, so a socket
 * timeout on a "pay_00" post can be retried through the owner while the shared retry count lasts.
 */
package com.rennemex.jfpalpay_v2_ui.request;

import com.rennemex.jfpalpay_v2_ui.request.builder.ResponseBuilder;
import com.rennemex.jfpalpay_v2_ui.util.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ResponseCallback implements Callback {

    final BaseRequest owner;
    final Object tag;
    final BaseRequestTask callback;
    final String url;
    final String bizCode;
    final String requestBody;
    final ResultCodes defaultCode;

    ResponseCallback(BaseRequest owner, Object tag, BaseRequestTask callback, String url, String bizCode, String requestBody, ResultCodes defaultCode) {
        this.owner = owner;
        this.tag = tag;
        this.callback = callback;
        this.url = url;
        this.bizCode = bizCode;
        this.requestBody = requestBody;
        this.defaultCode = defaultCode;
    }

    @Override
    public void onFailure(Call call, IOException e) { // 异步线程
        if (e instanceof SocketTimeoutException && tag != null && tag.equals("pay_00")) {
            // Post-decrement: with retryCount at 1, the first timeout sees 1, retries and leaves
            // 0; the next timeout sees 0 and falls through to the error below. The caller gets
            // onError with SDK15 before the resend, so it may later get a second callback for the
            // same request.
            if (BaseRequest.retryCount-- > 0) {
                ResponseBuilder msg = new ResponseBuilder(ResultCodes.SDK15);
                callback.onError(msg);
                owner.postWithTag(this.url, this.bizCode, this.tag, this.requestBody, this.defaultCode, this.callback);
                return;
            }
        }
        Logger.log("net error：%s",e.getMessage());
        ResponseBuilder msg = new ResponseBuilder(this.defaultCode);
        msg.setBizCode(bizCode);
        callback.onError(msg);
    }

    @Override
    public void onResponse(Call call, Response response) { // 异步线程
        try {
            String res = response.body().string();
            Logger.log("net success：%s",res);
            // A body of two characters or fewer, such as "{}", counts as unparseable and ends in
            // SDK13 like any other exception here.
            if (res == null || res.length() <= 2)
                throw new Exception();
            ResponseBuilder msg = new ResponseBuilder(res);
            msg.setBizCode(bizCode);
            if (msg.isSuccess())
                callback.onSuccess(msg);
            else
                callback.onError(msg);
        } catch (Exception ex) {
            ex.printStackTrace();
            ResponseBuilder msg = new ResponseBuilder(ResultCodes.SDK13);
            msg.setBizCode(bizCode);
            callback.onError(msg);
        }
    }

}
