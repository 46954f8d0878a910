package com.dd.http.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Saves the response body as destDir/destFileName (folders made as needed) and answers with that
 * File. Subclasses override either {@code onResponseSuccess(Call, Object)} or
 * {@code onResponseSuccess(Call, File)}: the first hands on to the second.
 */
public abstract class FileCallBack extends BaseCallBack {
    private final String destDir;
    private final String destFileName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FileCallBack(String destDir, String destFileName) {
        this.destDir = destDir;
        this.destFileName = destFileName;
    }

    /** Download progress, 0..1 of {@code total} bytes (-1 when the length is not known). */
    public abstract void inProgress(float progress, long total);

    @Override
    public void onResponseSuccess(Call call, Object response) {
        onResponseSuccess(call, (File) response);
    }

    public void onResponseSuccess(Call call, File response) {
    }

    @Override
    public Object parseResponse(Call call, Response response) throws Exception {
        File file = new File(destDir, destFileName);
        file.getParentFile().mkdirs();
        final long total = response.body().contentLength();
        long sum = 0;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                sum += n;
                final float progress = total > 0 ? sum * 1f / total : 0;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress, total);
                    }
                });
            }
        } catch (Exception e) {
            file.delete();
            throw e;
        }
        return file;
    }
}
