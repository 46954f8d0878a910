package com.dd.http.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * What {@link com.dd.http.HttpRequest} hands an answer to. {@link #parseResponse} runs on the
 * network thread; the two results are delivered on the main thread.
 */
public abstract class BaseCallBack {

    /** Reads a successful response into the object passed to {@link #onResponseSuccess}. */
    public abstract Object parseResponse(Call call, Response response) throws Exception;

    public abstract void onResponseSuccess(Call call, Object response);

    public abstract void onResponseFailure(Call call, HttpException error);
}
