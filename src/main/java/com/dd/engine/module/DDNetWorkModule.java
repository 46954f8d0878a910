/*
 * Maps the string from NetWorkUtils.getNetworkType to one of four status names and always answers
 * JS with the success code.
 */
package com.dd.engine.module;

import android.text.TextUtils;

import com.dd.engine.utils.NetWorkUtils;
import com.taobao.weex.common.WXModuleAnno;

/**
 * 检测网络状态
 */
public class DDNetWorkModule extends DDBaseModule {

    private final String STATUS_UNKNOWN = "Unknown";//未知网络
    private final String STATUS_NOTREACHABLE = "NotReachable";//无网络
    private final String STATUS_WWAN = "WWAN";//3G\4G网络
    private final String STATUS_WIFI = "Wifi";//wifi网络

    /**
     * 当前网络状态
     * (Unknown|NotReachable|WWAN|Wifi)
     */
    @WXModuleAnno(runOnUIThread = false)
    public void getStatus(String callbackId) {
        // Anything not matched below stays Unknown. Matching is exact and case-sensitive, so "2g"
        // becomes WWAN while "WIFI" stays Unknown.
        String status = STATUS_UNKNOWN;
        String networkType = NetWorkUtils.getNetworkType(getContext());
        if (TextUtils.equals(networkType, "wifi"))
            status = STATUS_WIFI;
        else if (TextUtils.equals(networkType, "3g") || TextUtils.equals(networkType, "2g") || TextUtils.equals(networkType, "wap"))
            status = STATUS_WWAN;
        else if (TextUtils.equals(networkType, "disconnect"))
            status = STATUS_NOTREACHABLE;
        callBackObject(CALL_BACK_SUCCESS, status, callbackId);
    }

}
