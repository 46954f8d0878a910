/*
 * Sends one JSON log record per call to the business gateway. The three public methods differ only
 * in the type and in the info string they collect: device model, host package and version, or
 * EmulatorDetector's device listing. post adds the app id, the time and, while a task is active,
 * its task id, then sends the record asynchronously. Failures are only logged, so logging never
 * interrupts the caller.
 */
package com.galsanex.sdkservice;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.galsanex.treefinancetools.EmulatorDetector;
import com.galsanex.treefinancetools.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 业务日志：按业务步骤把设备、应用或黑盒信息发往业务网关（bizGatewayUrl + "businessLog"）
 */
public class BusinessLogger {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void logStep(String step) {
        post("step", step, Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
    }

    public static void logAppInfo(String step) {
        // Uses the context that GalsanexService stores in start or show.
        Context context = GalsanexService.getInstance().getAppContext();
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the version is left empty, so info ends in a space.
            version = "";
        }
        post("appInfo", step, context.getPackageName() + " " + version);
    }

    public static void logBlackBox(String step) {
        post("blackBox", step, EmulatorDetector.getDeviceListing());
    }

    private static void post(String type, String step, String info) {
        try {
            JSONObject body = new JSONObject().put("type", type).put("step", step).put("info", info)
                    .put("appId", GalsanexService.getAppId()).put("time", System.currentTimeMillis());
            // The task id is added only between start and logout, while the user info exists.
            if (GalsanexService.getInstance().getLoginUserInfo() != null) {
                body.put("taskid", GalsanexService.getInstance().getLoginUserInfo().getTaskid());
            }
            String url = ServiceConfig.bizGatewayUrl;
            // A slash is added only when missing, so a base URL with or without a trailing / both
            // lead to base/businessLog.
            Request request = new Request.Builder().url((url.endsWith("/") ? url : url + "/") + "businessLog")
                    .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), body.toString())).build();
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e("businessLog: " + e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The response is only closed; its status and body are never read.
                    response.close();
                }
            });
        } catch (Exception e) {
            // Catches JSON errors and a missing or malformed gateway URL, so nothing reaches the
            // caller.
            LogUtil.e("businessLog: " + e);
        }
    }
}
