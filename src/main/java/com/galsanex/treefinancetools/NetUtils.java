package com.galsanex.treefinancetools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 运营商与网络类型
 */
public class NetUtils {

    public static String getSimOperatorName(Context context) {
        return String.valueOf(AndroidUtil.telephony(context).getSimOperatorName());
    }

    public static String getSimOperatorCode(Context context) {
        return String.valueOf(AndroidUtil.telephony(context).getSimOperator());
    }

    /** "WIFI", "MOBILE" (with its subtype, e.g. "MOBILE_LTE"), another type's name, or "NONE" offline. */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE && StringUtils.isNotTrimBlank(info.getSubtypeName())) {
            return info.getTypeName() + "_" + info.getSubtypeName();
        }
        return info.getTypeName();
    }
}
