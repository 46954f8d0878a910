/*
 * Turns the current connection into one short string. It checks in order whether a network is
 * connected, whether it is Wi-Fi, whether it is mobile, whether a default proxy is set, and
 * finally the mobile subtype.
 */
package com.dd.engine.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 网络类型工具
 */
public class NetWorkUtils {

    /**
     * The active network's type: "wifi", "wap" (mobile through a proxy), "2g" or "3g" (slow or fast mobile
     * network), "disconnect" when none is connected, else "unknown".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "disconnect";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "unknown";
        }
        // On a mobile network, a default proxy host counts as wap and takes priority over the
        // subtype.
        if (!TextUtils.isEmpty(Proxy.getDefaultHost())) {
            return "wap";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            // Any subtype other than the five above, newer ones included, is reported as 3g.
            default:
                return "3g";
        }
    }
}
