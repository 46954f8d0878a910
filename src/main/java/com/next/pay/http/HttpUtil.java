/*
 * Sends HTTP requests on one shared OkHttpClient held by a lazily created singleton. postForm,
 * postMultipart and fetchPlus each build a Request tagged with the caller's tag and pass it to
 * enqueue. enqueue runs the call asynchronously, reads the body on OkHttp's thread and posts the
 * listener callback to the main thread. The anyStatus flag decides whether a non-2xx reply goes to
 * onSuccess. cancelCall finds calls by tag, and a cancelled call gets no callback.
 */
package com.next.pay.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求 (OkHttp): 表单、多部分表单和通用请求; 每个请求带一个tag, 可按tag取消
 */
public class HttpUtil {
    private static HttpUtil instance;
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Synchronized so that concurrent first calls still create a single instance, and so a single
     * client.
     */
    public static synchronized HttpUtil getInstance() {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    /**
     * 表单POST; 2xx回调onSuccess, 其余onFailure
     */
    public void postForm(Context context, String url, String tag, Map<String, String> params, HttpListener listener) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty string, so the field is still present in the
                // form.
                body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        enqueue(new Request.Builder().url(url).tag(tag).post(body.build()).build(), false, listener);
    }

    /**
     * 多部分表单POST; 值为已存在文件的路径时作为文件上传
     */
    public void postMultipart(Context context, String url, String tag, Map<String, String> params, HttpListener listener) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = entry.getValue() == null ? "" : entry.getValue();
                // A value is uploaded as a file only if it is non-empty and names an existing
                // regular file. For example, "/tmp/a.jpg" becomes a part with filename a.jpg and
                // type application/octet-stream, while "abc" is sent as a text field.
                File file = new File(value);
                if (!value.isEmpty() && file.isFile()) {
                    body.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
                } else {
                    body.addFormDataPart(entry.getKey(), value);
                }
            }
        }
        enqueue(new Request.Builder().url(url).tag(tag).post(body.build()).build(), false, listener);
    }

    /**
     * 通用请求, options: url, method (默认GET), headers, body; 任何HTTP应答都以其状态码回调onSuccess
     */
    public void fetchPlus(Context context, String tag, JSONObject options, HttpListener listener) {
        // A missing method means GET, and the method is upper-cased, so "post" is sent as POST.
        String method = options.getString("method") == null ? "GET" : options.getString("method").toUpperCase();
        Headers.Builder headers = new Headers.Builder();
        JSONObject headerObject = options.getJSONObject("headers");
        if (headerObject != null) {
            for (String name : headerObject.keySet()) {
                // Headers.Builder.add keeps repeated names, so every header in the object is sent.
                headers.add(name, headerObject.getString(name));
            }
        }
        RequestBody body = null;
        // GET and HEAD are sent without a body. Every other method gets one, empty if options has
        // no body, because OkHttp rejects POST-style methods without a body.
        if (!"GET".equals(method) && !"HEAD".equals(method)) {
            String type = headers.get("Content-Type");
            // The body's media type follows the caller's Content-Type header and falls back to
            // form-urlencoded.
            body = RequestBody.create(MediaType.parse(type == null ? "application/x-www-form-urlencoded" : type),
                    options.getString("body") == null ? "" : options.getString("body"));
        }
        Request request = new Request.Builder().url(options.getString("url")).tag(tag)
                .headers(headers.build()).method(method, body).build();
        // anyStatus is true here, so a 404 or 500 reaches onSuccess with its status code; only
        // transport errors go to onFailure.
        enqueue(request, true, listener);
    }

    /**
     * 取消tag相同的所有请求; 被取消的请求不再回调
     */
    public static void cancelCall(String tag) {
        // Tags are compared with equals against each request's tag; a null tag cancels nothing.
        OkHttpClient client = getInstance().client;
        // Queued and running calls are kept apart by the dispatcher, so both lists are scanned to
        // catch a call in either state.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private void enqueue(Request request, final boolean anyStatus, final HttpListener listener) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // A cancelled call fails with an IOException, and skipping it here means a cancel
                // produces no callback. Other transport errors reach the listener with code -1.
                if (!call.isCanceled()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(call, -1, e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                final int code = response.code();
                final boolean ok = anyStatus || response.isSuccessful();
                // The whole body is read into a string on OkHttp's thread, then the response is
                // closed, before the switch to the main thread.
                final String body = response.body() == null ? "" : response.body().string();
                response.close();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread, so a cancel made after the body was
                        // read but before this runs still suppresses the callback.
                        if (call.isCanceled()) {
                            return;
                        }
                        if (ok) {
                            listener.onSuccess(call, code, body);
                        } else {
                            listener.onFailure(call, code, body);
                        }
                    }
                });
            }
        });
    }
}
