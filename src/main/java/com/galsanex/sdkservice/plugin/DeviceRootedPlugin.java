/*
 * Answers two web-page queries about the device. "check" returns 1 or 0 from EmulatorDetector's
 * root test. "params" gathers a JSON object of device, network, SIM, SDK and task fields, plus the
 * last stored location. Values are read from GalsanexService, Build constants, NetUtils,
 * AndroidUtil and preferences on each call. Other actions return false without a callback.
 */
package com.galsanex.sdkservice.plugin;

import android.os.Build;

import com.galsanex.sdkservice.GalsanexService;
import com.galsanex.treefinancetools.AndroidUtil;
import com.galsanex.treefinancetools.EmulatorDetector;
import com.galsanex.treefinancetools.NetUtils;
import com.galsanex.treefinancetools.PreferenceUtils;
import com.galsanex.treefinancetools.VersionUtils;
import com.galsanex.treefinancetools.webview.CallbackContext;
import com.galsanex.treefinancetools.webview.PDLPlugin;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRootedPlugin extends PDLPlugin {
    private static final String DEVICE_ROOT_ACTIONS = "check";
    private static final String PARAMS_ACTIONS = "params";

    @Override
    public boolean execute(String action, JSONObject rawArgs, CallbackContext callbackContext) {
        if (DEVICE_ROOT_ACTIONS.equals(action)) {
            callbackContext.success(EmulatorDetector.isDeviceRooted() ? 1 : 0);
            return true;
        } else if (PARAMS_ACTIONS.equals(action)) {

            JSONObject jsonObject = new JSONObject();

            try {
                // taskid is added only when a login user info exists; putOpt also skips any key
                // whose value is null, so an absent reading leaves the key out instead of sending
                // null.
                if (GalsanexService.getInstance().getLoginUserInfo() != null) {
                    jsonObject.putOpt("taskid", GalsanexService.getInstance().getLoginUserInfo().getTaskid());
                }
                jsonObject.putOpt("channelsource", GalsanexService.getAppId());
                jsonObject.putOpt("platformid", 2);
                jsonObject.putOpt("appversion", GalsanexService.SDK_VERSION);
                jsonObject.putOpt("phonebrand", android.os.Build.MANUFACTURER);
                //运营商
                jsonObject.putOpt("operatorname", NetUtils.getSimOperatorName(GalsanexService.getInstance().getAppContext()));
                jsonObject.putOpt("phoneversion", String.valueOf(android.os.Build.VERSION.SDK_INT));

                //网络类型
                jsonObject.putOpt("netmodel", NetUtils.getNetworkType(GalsanexService.getInstance().getAppContext()));
                jsonObject.putOpt("phonemodel", android.os.Build.MODEL);
                jsonObject.putOpt("imei", AndroidUtil.getImei(GalsanexService.getInstance().getAppContext()));
                jsonObject.putOpt("macaddress", AndroidUtil.getWifiMacAddress(GalsanexService.getInstance().getAppContext()));
                jsonObject.putOpt("operatorcode", NetUtils.getSimOperatorCode(GalsanexService.getInstance().getAppContext()));
                // isjailbreak is sent as a boolean, while the "check" action and isemulator use 1
                // or 0.
                jsonObject.putOpt("isjailbreak", EmulatorDetector.isDeviceRooted());
                jsonObject.putOpt("imsi", AndroidUtil.getImsi(GalsanexService.getInstance().getAppContext()));
                jsonObject.putOpt("comment", EmulatorDetector.getDeviceListing());

                // SUPPORTED_ABIS exists from API 21, and older devices fall back to CPU_ABI and
                // CPU_ABI2, so the cpuabi format differs: for example "[arm64-v8a, armeabi-v7a]"
                // versus "[CPU_ABI：armeabi-v7a,CPU_ABI2：armeabi]".
                if (VersionUtils.hasLollipop()) {
                    String cpuAbi = Arrays.toString(Build.SUPPORTED_ABIS);
                    jsonObject.putOpt("cpuabi", cpuAbi);
                } else {
                    String cpuAbi = "[CPU_ABI：" + Build.CPU_ABI + ",CPU_ABI2：" + Build.CPU_ABI2 + "]";
                    jsonObject.putOpt("cpuabi", cpuAbi);
                }
                jsonObject.putOpt("isemulator", EmulatorDetector.isEmulator() ? 1 : 0);
                // Joins the stored latitude and longitude with a comma; with neither stored the
                // value is just ",".
                jsonObject.put("positionData", PreferenceUtils.getPrefString(GalsanexService.getInstance().getAppContext(), "location_latitude", "") + "," + PreferenceUtils.getPrefString(GalsanexService.getInstance().getAppContext(), "location_longitude", ""));

            } catch (JSONException e) {
                // A JSONException stops filling at that key, and the partly filled object is still
                // sent as success below.
                e.printStackTrace();
            }

            callbackContext.success(jsonObject);
            return true;
        }
        return false;
    }
}
