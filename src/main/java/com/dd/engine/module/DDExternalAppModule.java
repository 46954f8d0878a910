/*
 * Opens another installed app by package name, or sends the user to an app market when that app is
 * missing. The config JSON is parsed into ExternalAppBean, and only its android section is used.
 * JS gets CALL_BACK_SUCCESS in both cases, even when only a store page was opened.
 */
package com.dd.engine.module;

import android.text.TextUtils;

import com.dd.engine.bean.ExternalAppBean;
import com.dd.engine.utils.AppUtils;
import com.dd.engine.utils.FastJsonUtil;
import com.taobao.weex.common.WXModuleAnno;

import java.util.ArrayList;

/**
 * 用于打开本地已有的APP
 */
public class DDExternalAppModule extends DDBaseModule {

    /**
     * 打开本地含有的APP,未安装时跳转至应用商店
     */
    @WXModuleAnno(runOnUIThread = true)
    public void open(String config, String callbackId) {
        ExternalAppBean externalAppBean = FastJsonUtil.parseObject(config, ExternalAppBean.class);
        String appPackageName = externalAppBean.getAndroid().getAppPackageName();
        if (!AppUtils.isInstalled(getActivity(), appPackageName)) {
            //目标应用未安装,查找已安装的应用商店
            ArrayList<String> appMarket = externalAppBean.getAndroid().getAppMarket();
            String appStoreName = null;
            // Markets are tried in list order and the first installed one wins; for [A, B] with
            // only B installed, B is used.
            for (int i = 0; i < appMarket.size(); i++) {
                String name = appMarket.get(i);
                if (AppUtils.isInstalled(getActivity(), name)) {
                    appStoreName = appMarket.get(i);
                    break;
                }
            }
            // When no listed market is installed, openAppStore is used instead.
            if (!TextUtils.isEmpty(appStoreName))
                AppUtils.openInMarket(getContext(), appPackageName, appStoreName);
            else
                AppUtils.openAppStore(getContext(), appPackageName);
            callBackObject(CALL_BACK_SUCCESS, null, callbackId);
            return;
        }
        AppUtils.launchApp(getContext(), appPackageName);
        callBackObject(CALL_BACK_SUCCESS, null, callbackId);
    }

}
