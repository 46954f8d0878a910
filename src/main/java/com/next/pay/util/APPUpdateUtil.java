/*
 * Asks the server for the latest app version and compares its integer versionId with the installed
 * version code. A newer server version opens a dialog; its positive button opens apkUrl with
 * ACTION_VIEW, and its negative button clears the "is_show_app_update_alert" preference that init
 * sets. This class only writes that flag. cancel stops the request through HttpUtil's tag-based
 * cancellation.
 */
package com.next.pay.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dd.engine.utils.AppUtils;
import com.dd.engine.utils.LogUtil;
import com.dd.engine.utils.SharedPreUtil;
import com.next.pay.R;
import com.next.pay.bean.AppVersionBean;
import com.next.pay.http.HttpListener;
import com.next.pay.http.HttpUtil;
import com.next.pay.inside.Request;

import okhttp3.Call;

/**
 * 版本更新检查: 服务器的版本 (versionId) 比应用的新时弹出更新对话框, 确定后打开下载地址
 */
public class APPUpdateUtil {
    private static final String TAG = "APPUpdateUtil";

    /**
     * 重新打开更新提醒 ("以后再说"会关闭它, 直到下次启动)
     */
    public void init() {
        // Sets the reminder flag back to true; the dialog's "later" button is the only place here
        // that sets it to false.
        SharedPreUtil.putBoolean("is_show_app_update_alert", true);
    }

    /**
     * 取消进行中的检查
     */
    public void cancel() {
        // Cancels every call tagged "appVersion", and a cancelled call reports nothing back.
        HttpUtil.cancelCall("appVersion");
    }

    public void checkUpdate(Activity activity) {
        // Checks silently, so nothing is shown when the app is already up to date.
        checkUpdate(activity, false);
    }

    /**
     * @param showLatest 已是最新版本时也提示
     */
    public void checkUpdate(final Context context, final boolean showLatest) {
        Request.fetchAppVersion(context, new HttpListener() {
            @Override
            public void onFailure(Call call, int code, String msg) {
                LogUtil.logError(TAG, "checkUpdate failure: " + code + " " + msg);
            }

            @Override
            public void onSuccess(Call call, int code, String data) {
                AppVersionBean bean;
                int serverVersion;
                try {
                    // Any parse problem aborts the check with a log entry: text that is not JSON,
                    // a missing data object, or a versionId that is not an integer such as "1.2".
                    bean = JSON.parseObject(data).getObject("data", AppVersionBean.class);
                    serverVersion = Integer.parseInt(bean.getVersionId());
                } catch (RuntimeException e) {
                    LogUtil.logError(TAG, "checkUpdate: " + data);
                    return;
                }
                // Compares integers. A server versionId of "105" against an installed code of 104
                // shows the dialog, while 104 or less does not.
                if (serverVersion > AppUtils.getVersionCode(context)) {
                    showUpdateDialog(context, bean);
                } else if (showLatest) {
                    // HttpListener callbacks run on the main thread, so the toast can be shown
                    // directly from here.
                    Toast.makeText(context, R.string.app_update_latest, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showUpdateDialog(final Context context, final AppVersionBean bean) {
        // The title fills versionNo into the string resource, and the message is the server's
        // upgrade notes.
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.app_update_title, bean.getVersionNo()))
                .setMessage(bean.getUpgradePointContent())
                .setNegativeButton(R.string.app_update_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreUtil.putBoolean("is_show_app_update_alert", false);
                    }
                })
                .setPositiveButton(R.string.app_update_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download address is handed to whatever app handles ACTION_VIEW for
                        // that URI.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getApkUrl())));
                    }
                })
                .show();
    }
}
