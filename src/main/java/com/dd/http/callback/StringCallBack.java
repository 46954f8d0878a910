package com.dd.http.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Answers with the response body as a String.
 */
public abstract class StringCallBack extends BaseCallBack {

    @Override
    public Object parseResponse(Call call, Response response) throws Exception {
        return response.body().string();
    }
}
