/*
 * Older meta flow without MD5 checks: it fetches and caches meta through EngineUtil, then resolves
 * the index page and other resources to local "file:" URLs, downloading any that are missing into
 * the resource directory. requestMeta saves fresh meta before calling downLoadIndexPage, which
 * reads the index entry back from EngineUtil; on a failure or an empty body it falls back to
 * cached meta if any exists. Saving new meta first deletes the resource directory, so files are
 * downloaded again for each new meta. Failures are reported as 01 for meta, 02 for the index page
 * and 03 for other resources.
 */
package com.dd.engine.meta;

import android.text.TextUtils;

import com.dd.engine.bean.EngineBean;
import com.dd.engine.module.DDLoadResurceModule;
import com.dd.engine.sdk.EngineSdk;
import com.dd.engine.utils.EngineUtil;
import com.dd.engine.utils.FastJsonUtil;
import com.dd.engine.utils.FilePathUtil;
import com.dd.engine.utils.FileUtil;
import com.dd.http.HttpRequest;
import com.dd.http.callback.FileCallBack;
import com.dd.http.callback.HttpException;
import com.dd.http.callback.StringCallBack;

import java.io.File;

import okhttp3.Call;

public class OldMeta {

    /**
     * 获取本地资源包的版本号
     *
     * 本地没有版本号时返回"0.0.0"
     *
     * @return 本地版本号
     */
    public static String getLocalVersion() {
        String version = EngineUtil.getVersion();
        return TextUtils.isEmpty(version) ? "0.0.0" : version;
    }

    /**
     * 请求源meta信息
     *
     * @param url      请求meta地址
     * @param listener 回调
     */
    public static void requestSourceMeta(String url, final EngineSdk.OnLoadSourceMetaListener listener) {
        // Reports the raw meta text only; no index page is resolved.
        HttpRequest.getInstance()
                .url(url)
                .tag("requestSourceMeta")
                .build()
                .execute(new StringCallBack() {
                    @Override
                    public void onResponseSuccess(Call call, Object response) {
                        handleResponse(call, (String) response);
                    }

                    @Override
                    public void onResponseFailure(Call call, HttpException error) {
                        listener.failure("网络异常 (01) ");
                    }

                    public void handleResponse(Call call, String response) {
                        if (!TextUtils.isEmpty(response)) {
                            // A body whose trimmed length is 2, such as "{}", is reported as
                            // success but not saved, and the resource directory is kept.
                            if (response.trim().length() != 2) {
                                FileUtil.deleteFile(new File(FilePathUtil.getResourcePath()));
                                EngineUtil.saveMeta(response);
                            }
                            listener.success(response);
                        } else {
                            listener.failure("网络异常 (01) ");
                        }
                    }
                });
    }

    /**
     * 获取meta信息
     */
    public static void requestMeta(String url, final EngineSdk.OnLoadEngineSdkListener listener) {
        HttpRequest.getInstance()
                .url(url)
                .tag("requestMeta")
                .build()
                .execute(new StringCallBack() {
                    @Override
                    public void onResponseSuccess(Call call, Object response) {
                        handleResponse(call, (String) response);
                    }

                    @Override
                    public void onResponseFailure(Call call, HttpException error) {
                        // The fallback test is the whole cached meta, not the index entry, so
                        // cached meta without an index entry ends in error 02 from
                        // downLoadIndexPage.
                        String cache = EngineUtil.getCachedMeta();
                        if (!TextUtils.isEmpty(cache)) {
                            downLoadIndexPage(cache, listener);
                        } else {
                            listener.failure("网络异常 (01) " + error.getLocalizedMessage());
                        }
                    }

                    public void handleResponse(Call call, String response) {
                        if (!TextUtils.isEmpty(response)) {
                            // Deleting before saving keeps files from the previous meta from being
                            // served under the new one.
                            if (response.trim().length() != 2) {
                                FileUtil.deleteFile(new File(FilePathUtil.getResourcePath()));
                                EngineUtil.saveMeta(response);
                            }
                            downLoadIndexPage(response, listener);
                        } else {
                            String cache = EngineUtil.getCachedMeta();
                            if (!TextUtils.isEmpty(cache)) {
                                downLoadIndexPage(cache, listener);
                            } else {
                                listener.failure("网络异常 (01) ");
                            }
                        }
                    }
                });
    }


    /**
     * Returns the index page as a "file:" URL when it already exists locally, else downloads it;
     * the route path serves as both the remote URL part and the local file name, and the file is
     * used as is, with no content check.
     */
    private static void downLoadIndexPage(String response, final EngineSdk.OnLoadEngineSdkListener listener) {
        final String indexHtml = EngineUtil.getIndexPage();
        if (TextUtils.isEmpty(indexHtml)) {
            listener.failure("网络异常 (02) ");
            return;
        }

        // The existence check uses indexHtml, while the paths below re-read
        // EngineUtil.getIndexPage(); both give the same route path while the stored entry is
        // unchanged.
        File indexHtmlFile = new File(FilePathUtil.getResourcePath() + File.separator + EngineUtil.getRoutePath(indexHtml));

        if (indexHtmlFile.exists()) {
            listener.success("file:" + FilePathUtil.getResourcePath() + File.separator + EngineUtil.getRoutePath(EngineUtil.getIndexPage()));
            return;
        }

        // The URL is the base URL plus the route path, with no separate remote path as in
        // NewMetaWithMd5.
        String href = EngineUtil.getBaseUrl() + File.separator + EngineUtil.getRoutePath(EngineUtil.getIndexPage());


        HttpRequest.getInstance()
                .url(href)
                .tag("OldDownLoadIndexPage")
                .build()
                .execute(new FileCallBack(FilePathUtil.getResourcePath(), EngineUtil.getRoutePath(EngineUtil.getIndexPage())) {
                    @Override
                    public void inProgress(float progress, long total) {

                    }

                    @Override
                    public void onResponseSuccess(Call call, Object response) {
                        handleFile(call, (File) response);
                    }

                    @Override
                    public void onResponseFailure(Call call, HttpException error) {
                        listener.failure("网络异常 (02) " + error.getLocalizedMessage());
                    }

                    public void handleFile(Call call, File response) {
                        if (response != null) {
                            String url = "file:" + FilePathUtil.getResourcePath() + File.separator + EngineUtil.getRoutePath(EngineUtil.getIndexPage());

                            listener.success(url);
                        } else {
                            listener.failure("网络异常 (02) ");
                        }
                    }
                });
    }


    /**
     * 获取本地缓存中的meta数据
     */
    public static Object getMetaFromCache() {

        // Expects cached meta to be present and parseable into EngineBean, since getMeta is called
        // on the parse result directly.
        return FastJsonUtil.parseObject(EngineUtil.getCachedMeta(), EngineBean.class).getMeta();
    }

    /**
     * 加载资源
     *
     * @param routePathAndMd5 资源路径
     * @param listener        加载结果回调
     */
    public static void loadResource(String routePathAndMd5, final DDLoadResurceModule.OnLoadResourceListener listener) {

        if (TextUtils.isEmpty(routePathAndMd5)) {
            listener.error("网络异常 (03) ");
            return;
        }

        // Only the route path is taken from the entry and no MD5 is read, so an existing file is
        // returned without checks.
        final String routePath = EngineUtil.getRoutePath(routePathAndMd5);

        // A name listed by FileUtil.getFileNames for the resource directory counts as present.
        if (FileUtil.getFileNames(FilePathUtil.getResourcePath()).contains(routePath)) {

            listener.finish("file:" + FilePathUtil.getResourcePath() + File.separator + routePath);
        } else {

            // Downloads from the base URL plus the route path and saves under the same name, so
            // the next call finds the file locally.
            String href = EngineUtil.getBaseUrl() + File.separator + routePath;

            HttpRequest.getInstance()
                    .url(href)
                    .tag("newGetRoutePath")
                    .build()
                    .execute(new FileCallBack(FilePathUtil.getResourcePath(), routePath) {

                        @Override
                        public void inProgress(float progress, long total) {
                        }

                        @Override
                        public void onResponseSuccess(Call call, Object response) {
                            handleFile(call, (File) response);

                        }

                        @Override
                        public void onResponseFailure(Call call, HttpException error) {
                            listener.error("网络异常 (03) " + error.getLocalizedMessage());

                        }


                        public void handleFile(Call call, File response) {
                            // Any non-null file counts as success; the returned URL is rebuilt
                            // from routePath rather than from the file's own path.
                            if (response != null) {
                                String url = "file:" + FilePathUtil.getResourcePath() + File.separator + routePath;
                                listener.finish(url);
                            } else {
                                listener.error("网络异常 (03) ");
                            }
                        }
                    });


        }

    }


}
