/*
 * Wraps one Baidu LocationClient in a lazily created singleton and turns each fix it reports into
 * a LocationBean for the registered LocationListener. The private constructor registers the
 * callback and sets the options once. startLocation and stopLocation then start and stop that same
 * client. Every non-null fix is logged field by field, but it is converted and delivered only if a
 * listener is set when the fix arrives.
 */
package com.dd.engine.utils;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dd.engine.bean.LocationBean;

/**
 * 定位工具
 */
public class LocationUtil {
    private LocationClient locationClient;
    private static LocationUtil instance;
    private int status = 0;

    /**
     * Only the first call's Context builds the client; later calls return the same instance and
     * ignore their argument.
     */
    public static LocationUtil getInstance(Context context) {
        if (null == instance) {
            instance = new LocationUtil(context);
        }
        return instance;
    }

    private LocationUtil(Context context) {
        locationClient = new LocationClient(context);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                LogUtil.logError("LocationClient", "location:" + location);
                if (null != location) {
                    LogUtil.logError("LocationClient", "getLongitude:" + location.getLongitude());
                    LogUtil.logError("LocationClient", "getLatitude:" + location.getLatitude());
                    LogUtil.logError("LocationClient", "getProvince:" + location.getProvince());
                    LogUtil.logError("LocationClient", "getCity:" + location.getCity());
                    LogUtil.logError("LocationClient", "getDistrict:" + location.getDistrict());
                    LogUtil.logError("LocationClient", "getStreet:" + location.getStreet());
                    LogUtil.logError("LocationClient", "getStreetNumber:" + location.getStreetNumber());
                    LogUtil.logError("LocationClient", "getAddrStr:" + location.getAddrStr());
                    // The field is read as each fix arrives, so a listener set after startLocation
                    // still gets later fixes; while it is null, fixes are only logged.
                    if (null != listener) {
                        LocationBean locationBean = new LocationBean();
                        locationBean.setCountry(location.getCountry());
                        // Coordinates are turned into text with String.valueOf and are in the
                        // bd09ll system set in the options below.
                        locationBean.setLatitude(String.valueOf(location.getLatitude()));
                        locationBean.setLongitude(String.valueOf(location.getLongitude()));
                        // Province and city are joined unless they are equal, as for a
                        // municipality where both read "北京市"; province "广东省" with city "广州市" gives
                        // "广东省广州市". TextUtils.equals also counts two nulls as equal, and locality
                        // is then the null city.
                        if (TextUtils.equals(location.getProvince(), location.getCity())) {
                            locationBean.setLocality(location.getCity());
                        } else {
                            locationBean.setLocality(location.getProvince() + location.getCity());
                        }
                        locationBean.setSubLocality(location.getDistrict());
                        locationBean.setThoroughfare(location.getStreet());
                        locationBean.setSubThoroughfare(location.getStreetNumber());
                        locationBean.setProvince(location.getProvince());
                        locationBean.setCity(location.getCity());
                        listener.getLocation(locationBean);
                    }
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.a(true);
        option.c(true);
        option.b(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        // The options are set on the client inside the constructor, before any start call can run,
        // so every startLocation uses them.
        locationClient.setLocOption(option);
    }

    /**
     * 关闭定位
     */
    public void stopLocation() {
        if (null != locationClient) {
            locationClient.stop();
            status = 0;
        }
    }

    /**
     * 使用初始化过的对象再次定位
     */
    public void startLocation() {
        // Restarting reuses the listener and options from the constructor, so nothing needs to be
        // registered again before locating again.
        if (null != locationClient) {
            locationClient.start();
            status = 0;
        }
    }

    LocationListener listener;

    public void setLocationListener(LocationListener listener) {
        this.listener = listener;
    }

    public interface LocationListener {
        void getLocation(LocationBean location);
    }
}
