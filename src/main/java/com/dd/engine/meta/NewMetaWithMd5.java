/*
 * Fetches the remote meta description, caches it, and resolves the resources it lists to local
 * "file:" URLs, downloading missing ones and, when the "check_resource_md5" preference is on,
 * checking each file against its expected MD5. requestMeta and handleMetaResponse save fresh meta
 * and then call downLoadIndexPage, which reads the index entry back from EngineNewUtil rather than
 * from the response; loadResource treats any other entry the same way. Saving new meta first
 * deletes the whole resource directory, so every file is fetched again for that meta. Failures
 * reach the listeners tagged 01 for the meta request, 02 for a missing index entry or failed index
 * download, 03 for a download with no file or a failed resource request, and 04 for an MD5
 * mismatch.
 */
package com.dd.engine.meta;

import android.text.TextUtils;

import com.dd.engine.bean.EngineNewBean;
import com.dd.engine.module.DDLoadResurceModule;
import com.dd.engine.sdk.EngineSdk;
import com.dd.engine.utils.EngineNewUtil;
import com.dd.engine.utils.FastJsonUtil;
import com.dd.engine.utils.FilePathUtil;
import com.dd.engine.utils.FileUtil;
import com.dd.engine.utils.LogUtil;
import com.dd.engine.utils.SharedPreUtil;
import com.dd.http.HttpRequest;
import com.dd.http.callback.FileCallBack;
import com.dd.http.callback.HttpException;
import com.dd.http.callback.StringCallBack;

import java.io.File;

import okhttp3.Call;

public class NewMetaWithMd5 {

    /**
     * 获取本地资源包的版本号
     * <p>
     * 本地没有版本号时返回"0.0.0"
     *
     * @return 本地版本号
     */
    public static String getLocalVersion() {
        String version = EngineNewUtil.getVersion();
        return TextUtils.isEmpty(version) ? "0.0.0" : version;
    }

    /**
     * 请求源meta信息
     *
     * @param url      请求meta地址
     * @param listener 回调
     */
    public static void requestSourceMeta(String url, final EngineSdk.OnLoadSourceMetaListener listener) {
        // Unlike requestMeta, this reports the raw meta text to the listener and resolves no index
        // page.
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
                            // A body whose trimmed length is 2, such as "{}", still counts as
                            // success but leaves the stored meta and the resource files as they
                            // are.
                            if (response.trim().length() != 2) {
                                // Deleting the resource directory before saving means files from
                                // the previous meta can't be served under the new one.
                                FileUtil.deleteFile(new File(FilePathUtil.getResourcePath()));
                                EngineNewUtil.saveMeta(response);
                            }
                            listener.success(response);
                        } else {
                            listener.failure("网络异常 (01) ");
                        }
                    }
                });
    }


    /**
     * Same handling as the callback in requestSourceMeta, for a body obtained some other way.
     */
    public static void handleSourceMeta(String response, EngineSdk.OnLoadSourceMetaListener listener) {
        if (!TextUtils.isEmpty(response)) {
            if (response.trim().length() != 2) {
                FileUtil.deleteFile(new File(FilePathUtil.getResourcePath()));
                EngineNewUtil.saveMeta(response);
            }
            listener.success(response);
        } else {
            listener.failure("网络异常 (01) ");
        }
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
                        // On a network error, a stored index entry (EngineNewUtil.getIndexPage)
                        // still lets the page load from the meta saved earlier.
                        if (!TextUtils.isEmpty(EngineNewUtil.getIndexPage())) {
                            downLoadIndexPage(listener);
                        } else {
                            listener.failure("网络异常 (01) " + error.getLocalizedMessage());
                        }
                    }

                    public void handleResponse(Call call, String response) {
                        if (!TextUtils.isEmpty(response)) {
                            if (response.trim().length() != 2) {
                                FileUtil.deleteFile(new File(FilePathUtil.getResourcePath()));
                                EngineNewUtil.saveMeta(response);
                            }
                            downLoadIndexPage(listener);
                        } else {
                            // An empty body is treated like a network failure: fall back to the
                            // stored index entry if there is one.
                            if (!TextUtils.isEmpty(EngineNewUtil.getIndexPage())) {
                                downLoadIndexPage(listener);
                            } else {
                                listener.failure("网络异常 (01) ");
                            }
                        }
                    }
                });
    }

    /**
     * Same flow as the success callback in requestMeta, for a body fetched elsewhere, with the
     * body logged first.
     */
    public static void handleMetaResponse(String response, EngineSdk.OnLoadEngineSdkListener listener) {
        LogUtil.logError("onResponseSuccess", "getRequestData nResponseSuccess:  " + response);
        if (!TextUtils.isEmpty(response)) {
            if (response.trim().length() != 2) {
                FileUtil.deleteFile(new File(FilePathUtil.getResourcePath()));
                EngineNewUtil.saveMeta(response);
            }
            downLoadIndexPage(listener);
        } else {
            if (!TextUtils.isEmpty(EngineNewUtil.getIndexPage())) {
                downLoadIndexPage(listener);
            } else {
                listener.failure("网络异常 (01) ");
            }
        }
    }

    /**
     * Resolves the index page from the stored meta: if its file exists under the resource
     * directory it is returned without any network call, otherwise it is downloaded there under
     * routePath.
     */
    private static void downLoadIndexPage(final EngineSdk.OnLoadEngineSdkListener listener) {
        final String indexHtml = EngineNewUtil.getIndexPage();
        if (TextUtils.isEmpty(indexHtml)) {
            listener.failure("网络异常 (02) ");
            return;
        }

        // One index entry yields three values: the local route path, the expected MD5, and the
        // remote path used to build the download URL.
        final String routePath = EngineNewUtil.getRoutePath(indexHtml);
        final String md5 = EngineNewUtil.getMd5(indexHtml);
        String remoteHref = EngineNewUtil.getRemotePath(indexHtml);

        File resourceFile = new File(FilePathUtil.getResourcePath() + File.separator + routePath);

        if (resourceFile.exists()) {
            String url = "file:" + FilePathUtil.getResourcePath() + File.separator + routePath;

            // The MD5 check stays off unless the "check_resource_md5" preference is true; when it
            // is on, a mismatched file is deleted so the next call downloads it again.
            boolean isCheckResource = SharedPreUtil.getBoolean("check_resource_md5", false);

            if (isCheckResource) {
                if (TextUtils.equals(md5, FileUtil.getFileMd5(resourceFile))) {
                    listener.success(url);
                } else {
                    FileUtil.deleteFile(resourceFile);
                    listener.failure("网络异常 (04) ");
                }
            } else {
                listener.success(url);
            }
            return;
        }

        // The download URL joins the base URL and the remote path, while the file is saved under
        // the local route path, so the two names may differ.
        String href = EngineNewUtil.getBaseUrl() + File.separator + remoteHref;

        HttpRequest.getInstance()
                .url(href)
                .tag("downLoadIndexPage")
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
                        listener.failure("网络异常 (02) " + error.getLocalizedMessage());
                    }

                    public void handleFile(Call call, File response) {
                        if (response != null) {
                            boolean isCheckResource = SharedPreUtil.getBoolean("check_resource_md5", false);

                            if (isCheckResource) {
                                // Same MD5 rule as for an existing file; the success URL is built
                                // from routePath rather than from the returned File's path.
                                if (TextUtils.equals(md5, FileUtil.getFileMd5(response))) {
                                    String url = "file:" + FilePathUtil.getResourcePath() + File.separator + routePath;
                                    listener.success(url);
                                } else {
                                    FileUtil.deleteFile(response);
                                    listener.failure("网络异常 (04) ");
                                }
                            } else {
                                String url = "file:" + FilePathUtil.getResourcePath() + File.separator + routePath;
                                listener.success(url);
                            }
                        } else {
                            listener.failure("网络异常 (03) ");
                        }

                    }
                });
    }


    /**
     * 获取本地缓存中的meta数据
     */
    public static Object getMetaFromCache() {
        // Expects cached meta to be present and parseable into EngineNewBean, since getMeta is
        // called on the parse result directly.
        return FastJsonUtil.parseObject(EngineNewUtil.getCachedMeta(), EngineNewBean.class).getMeta();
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

        final String routePath = EngineNewUtil.getRoutePath(routePathAndMd5);
        final String md5 = EngineNewUtil.getMd5(routePathAndMd5);
        String remoteHref = EngineNewUtil.getRemotePath(routePathAndMd5);

        // Looks routePath up among the names FileUtil.getFileNames lists for the resource
        // directory; a hit skips the network and goes straight to the MD5 rule.
        if (FileUtil.getFileNames(FilePathUtil.getResourcePath()).contains(routePath)) {

            String localRoutePath = FilePathUtil.getResourcePath() + File.separator + routePath;

            checkFileAndFinish(md5, new File(localRoutePath), listener);

        } else {

            // As with the index page, the URL uses the remote path and the saved file uses the
            // route path.
            String href = EngineNewUtil.getBaseUrl() + File.separator + remoteHref;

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
                            if (response != null) {
                                // Downloaded and existing files both go through
                                // checkFileAndFinish, so both obey the same MD5 preference.
                                checkFileAndFinish(md5, response, listener);

                            } else {
                                listener.error("网络异常 (03) ");
                            }
                        }
                    });


        }

    }

    /**
     * 检查文件是否匹配成功
     *
     * @param md5      标准md5
     * @param response 本地资源文件
     * @param listener 加载结果回调
     */
    private static void checkFileAndFinish(String md5, File response
            , final DDLoadResurceModule.OnLoadResourceListener listener) {
        // Shared last step of loadResource: reports "file:" plus the file's path, or, when
        // checking is on and the MD5 differs, deletes the file and reports 04.
        boolean isCheckResource = SharedPreUtil.getBoolean("check_resource_md5", false);

        if (isCheckResource) {
            if (TextUtils.equals(md5, FileUtil.getFileMd5(response))) {
                listener.finish("file:" + response.getPath());
            } else {
                FileUtil.deleteFile(response);
                listener.error("网络异常 (04) ");
            }
        } else {
            listener.finish("file:" + response.getPath());
        }
    }

}
