/*
 * Resolves a resource key to a path for JS on a ThreadPool worker. The "load_new_meta" flag, also
 * read by DDLoadMetaModule, picks NewMetaWithMd5 or OldMeta to do the lookup. Either one receives
 * an OnLoadResourceListener that maps finish to CALL_BACK_SUCCESS with the path and error to
 * CALL_BACK_FAILURE with the message.
 */
package com.dd.engine.module;

import com.dd.engine.meta.NewMetaWithMd5;
import com.dd.engine.meta.OldMeta;
import com.dd.engine.utils.SharedPreUtil;
import com.dd.engine.utils.ThreadPool;
import com.taobao.weex.common.WXModuleAnno;

/**
 * 资源热更新提供路径的模块
 */
public class DDLoadResurceModule extends DDBaseModule {

    /**
     * 根据key获取对应的路由
     *
     * @param key        资源的key
     * @param callbackId 回调ID
     */
    @WXModuleAnno(runOnUIThread = false)
    public void getRoutePath(final String key, final String callbackId) {

        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The default is false, so OldMeta is used until the flag is set.
                boolean isNewMeta = SharedPreUtil.getBoolean("load_new_meta", false);
                if (isNewMeta) {
                    NewMetaWithMd5.loadResource(key, new OnLoadResourceListener() {
                        @Override
                        public void finish(String path) {
                            callBackObject(CALL_BACK_SUCCESS, path, callbackId);
                        }

                        @Override
                        public void error(String msg) {
                            callBackObject(CALL_BACK_FAILURE, msg, callbackId);
                        }
                    });
                } else {
                    OldMeta.loadResource(key, new OnLoadResourceListener() {
                        @Override
                        public void finish(String path) {
                            callBackObject(CALL_BACK_SUCCESS, path, callbackId);
                        }

                        @Override
                        public void error(String msg) {
                            callBackObject(CALL_BACK_FAILURE, msg, callbackId);
                        }
                    });
                }
            }
        });
    }

    /**
     * Result contract for loadResource: the implementer calls finish with the resolved path or
     * error with a message, and each implementation in this module turns that into one JS
     * callback.
     */
    public interface OnLoadResourceListener {
        void finish(String path);

        void error(String msg);
    }
}
