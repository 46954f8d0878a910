/*
 * Shows and hides a loading indicator through LoadingUtil when JS asks, answering success with an
 * empty string right after each call. The indicator is also dismissed when the hosting activity
 * pauses or is destroyed, so it does not stay after the page leaves the foreground.
 */
package com.dd.engine.module;

import com.dd.engine.utils.LoadingUtil;
import com.dd.engine.utils.LogUtil;
import com.taobao.weex.common.WXModuleAnno;

/**
 * 控制加载loading的module
 */
public class DDLoadingModule extends DDBaseModule {

    /**
     * 显示loading
     */
    @WXModuleAnno(runOnUIThread = false)
    public void show(String content, String callbackId) {
        LoadingUtil.showLoading(getActivity(), content);
        // The callback does not wait for the indicator to appear; it only confirms that the call
        // was made.
        callBackObject(CALL_BACK_SUCCESS, "", callbackId);
        LogUtil.logError(TAG, "show loading");
    }

    /**
     * 关闭
     *
     * @param callbackId 回调ID
     */
    @WXModuleAnno(runOnUIThread = false)
    public void dismiss(String callbackId) {
        LoadingUtil.dismissLoading();
        callBackObject(CALL_BACK_SUCCESS, "", callbackId);
        LogUtil.logError(TAG, "dismiss loading");
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        LoadingUtil.dismissLoading();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        LoadingUtil.dismissLoading();
    }
}
