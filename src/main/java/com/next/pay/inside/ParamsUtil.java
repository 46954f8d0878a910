/*
 * Stores request parameters such as the token, device serial number, OS type, client type and API
 * signing key in one SharedPreferences file, through a static handle that every method shares.
 * getPrefs(context) must run before any getter or setter, because each one reads the static prefs
 * field directly. Setters use commit, so the value is written before the call returns.
 */
package com.next.pay.inside;

import android.content.Context;
import android.content.SharedPreferences;

public class ParamsUtil {

    public static SharedPreferences prefs;

    public static SharedPreferences getPrefs(Context context) {

        if (prefs == null) {
            // Opened once with mode 0 (MODE_PRIVATE). Later contexts are ignored because the
            // cached handle is reused.
            prefs = context.getSharedPreferences("JF_httplibarary", 0);
        }
        return prefs;
    }

    public static void setToken(String token) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("token", token);
        editor.commit();
    }

    public static void setMobileSerialNum(String mobileSerialNum) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("mobileserialnum", mobileSerialNum);
        editor.commit();
    }

    public static String getMobileSerialNum() {

		// Returns the given default when the key was never written.
		return prefs.getString("mobileserialnum", "");
    }

    public static void setOsType(String osType) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("osType", osType);
        editor.commit();
    }

    public static String getOsType() {

		return prefs.getString("osType", "");
    }

    public static void setPhone(String phone) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("phone", phone);
        editor.commit();
    }

    public static void setUserIp(String userIp) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("userIP", userIp);
        editor.commit();
    }

    public static void setVersion(String version) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("version", version);
        editor.commit();
    }

    public static void setAppUser(String appuser) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("appuser", appuser);
        editor.commit();
    }

	public static String getClientType() {

		// The key is spelled clienttpye here and in setClientType. Both must keep the same
		// spelling, or stored values will not be found.
		return prefs.getString("clienttpye", "");
	}

	public static void setClientType(String clientType) {

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("clienttpye", clientType);
		editor.commit();
	}
	
	//获取签名密钥
	public static String getApiSignKey() {

		return prefs.getString("api_sign_key", "");
	}

	public static void setApiSignKey(String apiSignKey) {

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("api_sign_key", apiSignKey);
		editor.commit();
	}

}
