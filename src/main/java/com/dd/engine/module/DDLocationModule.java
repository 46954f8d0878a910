/*
 * Returns the user's location to JS, preferring a cached copy. getLocation reads "LocationInfo"
 * from ACacheUtil and falls back to startLocation. startLocation starts LocationUtil with a
 * listener that stops after the first reading, caches a good fix for 12 hours and calls back. When
 * a reading has no province, it may ask the user to enable location, which opens the system
 * settings with request code 24. onActivityResult then restarts locating with the stored
 * locationCallbackId. The static overloads can be called without a module instance.
 */
package com.dd.engine.module;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.dd.engine.R;
import com.dd.engine.bean.LocationBean;
import com.dd.engine.utils.ACacheUtil;
import com.dd.engine.utils.FastJsonUtil;
import com.dd.engine.utils.LocationUtil;
import com.dd.engine.utils.LogUtil;
import com.taobao.weex.common.WXModuleAnno;

/**
 * 获取用户当前地址
 */
public class DDLocationModule extends DDBaseModule {

    private LocationUtil locationUtil;//定位类

    /**
     * Kept so that onActivityResult can restart locating for the same JS call after the user
     * returns from the settings screen.
     */
    private String locationCallbackId;//定位的回调ID

    /**
     * 先检查缓存里面是否存在当前的地址信息,没有再去获取
     *
     * @param callbackId 回调ID,用于返回给JS
     */
    @WXModuleAnno(runOnUIThread = false)
    public void getLocation(String callbackId) {
        String locationInfo = ACacheUtil.getInstance(getApplicationContext()).getAsString("LocationInfo");
        LogUtil.logMessage("locationInfo:" + locationInfo);
        if (!TextUtils.isEmpty(locationInfo)) {//数据已存在,不需要去重新获取
            // The cached text is the FastJson form written by the listener below, so it parses
            // back into the same LocationBean.
            LocationBean cachedLocation = FastJsonUtil.parseObject(locationInfo, LocationBean.class);
            callBackObject(CALL_BACK_SUCCESS, cachedLocation, callbackId);
            return;
        }
        //数据不存里,重新获取
        startLocation(callbackId);
    }

    /**
     * 开始获取地址信息
     *
     * @param callbackId 回调ID,用于将结果传递给JS
     */
    @WXModuleAnno(runOnUIThread = false)
    public void startLocation(final String callbackId) {
        // Each call overwrites the stored id, so only the latest pending request is resumed after
        // the settings screen.
        locationCallbackId = callbackId;
        //开始定位数据,结果通过回调返回给JS
        startLocation(getActivity(), true, new LocationCallBack() {
            @Override
            public void success(LocationBean locationBean) {
                callBackObject(CALL_BACK_SUCCESS, locationBean, callbackId);
            }

            @Override
            public void failure(String errorMsg) {
                // The errorMsg passed in is ignored, and JS always gets the localized failure
                // text.
                callBackObject(CALL_BACK_FAILURE, getResourceString(R.string.module_location_text_fail), callbackId);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 24://从定位设置界面返回,重新定位
                startLocation(locationCallbackId);
                break;
        }
    }

    /**
     * 开始上传地址信息，当缓存里面没有地址，会开始获取数据
     *
     * @param context      context
     * @param isNeedToOpen 是否需要获取定位权限,如果为ture,在没有获取到的时候,会跳出提示框告诉用户,需要打开权限才能正常获取
     */
    public static void startLocation(Activity context, boolean isNeedToOpen) {
        // Passes no callback, so a good fix is still cached and the settings prompt can still
        // appear, but nothing is reported.
        startLocation(context, isNeedToOpen, null);
    }

    /**
     * 开始上传地址信息，当缓存里面没有地址，会开始获取数据
     *
     * @param context      context
     * @param isNeedToOpen 是否需要获取定位权限,如果为ture,在没有获取到的时候,会跳出提示框告诉用户,需要打开权限才能正常获取
     */
    public static void startLocation(final Activity context, final boolean isNeedToOpen, final LocationCallBack locationCallBack) {
        // The listener is set before locationUtil.startLocation at the end, so the first reading
        // reaches it.
        final LocationUtil locationUtil = LocationUtil.getInstance(context);
        locationUtil.setLocationListener(new LocationUtil.LocationListener() {
            @Override
            public void getLocation(LocationBean locationBean) {
                // Stopping on the first reading makes each startLocation call deliver a single
                // reading.
                locationUtil.stopLocation();

                // A reading without a province is treated as a failed fix.
                if (locationBean.getProvince() != null) {
                    LogUtil.logMessage("getLocation success");

                    String locationToJson = FastJsonUtil.toJsonString(locationBean);
                    // 43200 seconds is 12 × 3600, so getLocation reuses this value for 12 hours.
                    ACacheUtil.getInstance(context).put("LocationInfo", locationToJson, 43200);//缓存12小时

                    if (locationCallBack != null) {
                        locationCallBack.success(locationBean);
                    }
                } else {
                    LogUtil.logMessage("getLocation failure");
                    // When isNeedToOpen is false, a failed fix ends here with no callback.
                    if (isNeedToOpen) {
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        //跳转至设置界面
                                        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        // Request code 24 is the one that onActivityResult in this
                                        // module matches to locate again.
                                        context.startActivityForResult(intent, 24);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        if (locationCallBack != null) {
                                            locationCallBack.failure(context.getResources().getString(R.string.module_location_text_fail));
                                        }
                                        break;
                                }
                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(context.getResources().getString(R.string.module_location_text_hint));
                        builder.setMessage(context.getResources().getString(R.string.module_location_text_need_open));
                        // The dialog cannot be cancelled, so the user must press one of the two
                        // buttons and one of the branches above runs.
                        builder.setCancelable(false);

                        builder.setPositiveButton(context.getResources().getString(R.string.module_location_text_sure), listener);
                        builder.setNegativeButton(context.getResources().getString(R.string.module_location_text_cancel), listener);
                        builder.show();
                    }
                }
            }
        });
        locationUtil.startLocation();
    }

    /**
     * Result contract for the static startLocation: success receives a fix that has a province,
     * and failure is called only from the dialog's negative button.
     */
    interface LocationCallBack {
        void success(LocationBean locationBean);

        void failure(String errorMsg);
    }

}
