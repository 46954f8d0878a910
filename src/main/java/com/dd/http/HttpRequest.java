/*
 * Runs a GET through one shared OkHttpClient and delivers every outcome to the BaseCallBack on the
 * main thread. execute builds and enqueues the request. On success, the callback parses the body
 * on the network thread. deliver then posts either the parsed object or an HttpException. Each
 * builder call returns the same object, so url must be set before execute.
 */
package com.dd.http;

import android.os.Handler;
import android.os.Looper;

import com.dd.http.callback.BaseCallBack;
import com.dd.http.callback.HttpException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET requests over OkHttp: {@code HttpRequest.getInstance().url(url).tag(tag).build().execute(callBack)}.
 * The call runs in the background; the callback's result comes on the main thread.
 */
public class HttpRequest {
    /**
     * Shared by every request so that connections and threads are reused.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private String url;
    private Object tag;

    /** A new request builder. */
    public static HttpRequest getInstance() {
        return new HttpRequest();
    }

    public HttpRequest url(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public HttpRequest build() {
        return this;
    }

    public void execute(final BaseCallBack callBack) {
        final Request request;
        try {
            // OkHttp throws an unchecked exception for a null or malformed url. That exception
            // becomes a failure callback with a null Call instead of a crash.
            request = new Request.Builder().url(url).tag(tag).build();
        } catch (RuntimeException e) {
            deliver(callBack, null, null, new HttpException("bad url: " + url));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callBack, call, null, new HttpException(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A status outside 2xx, such as 404, is reported as the failure "HTTP 404",
                    // and the body is not parsed.
                    if (!response.isSuccessful()) {
                        deliver(callBack, call, null, new HttpException("HTTP " + response.code()));
                    } else {
                        deliver(callBack, call, callBack.parseResponse(call, response), null);
                    }
                } catch (Exception e) {
                    deliver(callBack, call, null, new HttpException(e));
                } finally {
                    // The response is closed here whatever parseResponse did, and closing it also
                    // closes the body.
                    response.close();
                }
            }
        });
    }

    private static void deliver(final BaseCallBack callBack, final Call call, final Object result, final HttpException error) {
        // Every path through execute calls deliver once, so exactly one of the two callbacks runs
        // on the main thread per request.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callBack.onResponseFailure(call, error);
                } else {
                    callBack.onResponseSuccess(call, result);
                }
            }
        });
    }
}
