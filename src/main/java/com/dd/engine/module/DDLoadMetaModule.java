/*
 * Gives JS the resource-package meta data, either from cache or through a fresh request. Both
 * methods do their work on a ThreadPool worker. The SharedPreUtil flag "load_new_meta" (default
 * false) decides whether the cache is read through NewMetaWithMd5 or OldMeta. DDLoadResurceModule
 * reads the same flag, so both modules use the same meta format.
 */
package com.dd.engine.module;

import com.dd.engine.meta.NewMetaWithMd5;
import com.dd.engine.meta.OldMeta;
import com.dd.engine.sdk.EngineSdk;
import com.dd.engine.utils.SharedPreUtil;
import com.dd.engine.utils.ThreadPool;
import com.taobao.weex.common.WXModuleAnno;

public class DDLoadMetaModule extends DDBaseModule {

    /**
     * 获取缓存的Meta跟资源数据信息
     *
     * @param callbackId 回调ID
     */
    @WXModuleAnno(runOnUIThread = false)
    public void getSourceMeta(final String callbackId) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean isNewMeta = SharedPreUtil.getBoolean("load_new_meta", false);
                final Object metaFromCache;
                if (isNewMeta) {
                    metaFromCache = NewMetaWithMd5.getMetaFromCache();
                } else {
                    metaFromCache = OldMeta.getMetaFromCache();
                }
                // The cached object is sent with the success code even when it is null, because
                // the three-argument callBackObject always wraps and sends.
                callBackObject(CALL_BACK_SUCCESS, metaFromCache, callbackId);
            }
        });
    }

    /**
     * 重新获取资源包信息的Meta信息
     *
     * @param callbackId 回调ID
     */
    @WXModuleAnno(runOnUIThread = false)
    public void refreshSourceMeta(final String callbackId) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // EngineSdk answers the listener, and its success or failure text goes straight to
                // JS with the matching code.
                EngineSdk.getInstance().requestSourceMeta(new EngineSdk.OnLoadSourceMetaListener() {
                    @Override
                    public void failure(String errorMsg) {
                        //获取失败
                        callBackObject(CALL_BACK_FAILURE, errorMsg, callbackId);
                    }

                    @Override
                    public void success(String data) {
                        //获取成功
                        callBackObject(CALL_BACK_SUCCESS, data, callbackId);
                    }
                });
            }
        });
    }

}
