package com.galsanex.sdkservice.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.galsanex.treefinancetools.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络图片载入 ImageView
 */
public class ImageLoader {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void load(final String url, final ImageView target) {
        try {
            CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e("image " + url + ": " + e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    final Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
                    response.close();
                    if (bitmap == null) {
                        LogUtil.e("image " + url + ": not loaded");
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            target.setImageBitmap(bitmap);
                        }
                    });
                }
            });
        } catch (IllegalArgumentException e) {
            LogUtil.e("image " + url + ": " + e);
        }
    }
}
