package com.galsanex.sdkservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.webkit.CookieManager;

import com.galsanex.sdkservice.model.LoginUserInfo;
import com.galsanex.treefinancetools.LogUtil;
import com.galsanex.treefinancetools.PreferenceUtils;
import com.galsanex.treefinancetools.StringUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融数服务入口：开始一次授权任务，打开服务页面
 */
public class GalsanexService {

    public static final String SDK_VERSION = "1.0.0";

    private static final GalsanexService INSTANCE = new GalsanexService();

    private Context appContext;
    private String apiKey;
    private String apiSecret;
    private LoginUserInfo loginUserInfo;

    public interface TFSCallBack {
        /**
         * @param code 0 when the task started
         */
        void execute(int code, String message, String extra, String data);
    }

    public static GalsanexService getInstance() {
        return INSTANCE;
    }

    /** The partner's apiKey given to start. */
    public static String getAppId() {
        return INSTANCE.apiKey;
    }

    public Context getAppContext() {
        return appContext;
    }

    /** The current task's user info; null before start and after logout. */
    public LoginUserInfo getLoginUserInfo() {
        return loginUserInfo;
    }

    String getApiSecret() {
        return apiSecret;
    }

    /**
     * Starts a task for account: keeps the keys, records the last known position (coorType names the
     * coordinates the caller wants; the platform gives WGS84), opens the service page for action and answers
     * with the task. Colours left null take their defaults.
     */
    public void start(Activity activity, String apiKey, String apiSecret, String account, String coorType,
                      String background, String backBtnAndFontColor, int action, TFSCallBack callBack) {
        appContext = activity.getApplicationContext();
        if (StringUtils.isTrimBlank(apiKey) || StringUtils.isTrimBlank(apiSecret) || StringUtils.isTrimBlank(account)) {
            callBack.execute(1, "apiKey, apiSecret and account are required", account, "apiKey, apiSecret and account are required");
            return;
        }
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        saveLastLocation();
        String taskid = UUID.randomUUID().toString().replace("-", "");
        loginUserInfo = new LoginUserInfo(taskid, background, backBtnAndFontColor);
        show(activity, "action=" + action + "&taskid=" + taskid + "&account=" + Uri.encode(account));
        JSONObject data = new JSONObject();
        try {
            data.put("taskid", taskid).put("account", account).put("action", action);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callBack.execute(0, "success", account, data.toString());
    }

    /** Opens the service page, with query appended to ServiceConfig.pageUrl when it is not null. */
    public void show(Activity activity, String query) {
        appContext = activity.getApplicationContext();
        String url = ServiceConfig.pageUrl;
        if (query != null) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        activity.startActivity(new Intent(activity, WebPageActivity.class).putExtra(WebPageActivity.EXTRA_URL, url));
    }

    /** Ends the task: forgets the user info and the page's session. */
    public void logout() {
        loginUserInfo = null;
        if (appContext != null) {
            new LoginUserInfo(null, null, null); // null removes each saved value
        }
        CookieManager.getInstance().removeAllCookies(null);
    }

    private void saveLastLocation() {
        try {
            LocationManager manager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    PreferenceUtils.setPrefString(appContext, "location_latitude", String.valueOf(location.getLatitude()));
                    PreferenceUtils.setPrefString(appContext, "location_longitude", String.valueOf(location.getLongitude()));
                    return;
                }
            }
        } catch (SecurityException e) {
            LogUtil.e("no location permission");
        }
    }
}
