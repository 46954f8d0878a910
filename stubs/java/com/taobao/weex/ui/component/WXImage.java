// Stand-in for the Weex SDK (a JavaScript engine and renderer); it runs no JavaScript.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The image component: an ImageView showing the picture at src (http(s), file: or a path, or an asset). */
public class WXImage extends WXComponent<ImageView> {

    private static final OkHttpClient sHttp = new OkHttpClient();

    public WXImage(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent, false);
    }

    @Override
    protected ImageView initComponentHostView(@NonNull Context context) {
        return new ImageView(context);
    }

    /** Loads the picture; one that cannot be read leaves the view as it is. */
    @WXComponentProp(name = "src")
    public void setSrc(String src) {
        if (TextUtils.isEmpty(src)) {
            return;
        }
        // Unlike the Weex SDK's image component, which hands src to the app's image adapter, this
        // stub loads and decodes the picture itself, from the network through OkHttp, from a file,
        // or from the assets.
        if (src.startsWith("http://") || src.startsWith("https://")) {
            sHttp.newCall(new Request.Builder().url(src).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (Response r = response) {
                        show(r.isSuccessful() ? BitmapFactory.decodeStream(r.body().byteStream()) : null);
                    }
                }
            });
            return;
        }
        String path = src.startsWith("file:") ? Uri.parse(src).getPath() : src;
        if (new File(path).isFile()) {
            show(BitmapFactory.decodeFile(path));
        } else {
            try (InputStream in = getContext().getAssets().open(path.startsWith("/") ? path.substring(1) : path)) {
                show(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                // no such picture
            }
        }
    }

    private void show(final Bitmap bitmap) {
        if (bitmap != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    getHostView().setImageBitmap(bitmap);
                }
            });
        }
    }
}
