/*
 * Variant matching UserDsmpos in its flags, pass-through response handling, empty bitmap path and
 * signing with com.next.pay.util.SignUtil; it differs only in how swiper lists are chosen.
 */
package com.next.pay.compat;

import android.app.Activity;
import android.graphics.Bitmap;

import com.dd.engine.utils.SharedPreUtil;
import com.rennemex.jfpalpay_v2_ui.PayInfo;
import com.next.pay.util.SignUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UserNewjfb implements DifferentInf {

    @Override
    public boolean launchTestActivity(Activity activity) {
        return false;
    }

    @Override
    public void initMetaFlags() {
        // Sets the shared meta keys true, the same values UserDsmpos writes.
        SharedPreUtil.putBoolean("load_new_meta", true);
        SharedPreUtil.putBoolean("check_resource_md5", true);
        SharedPreUtil.putBoolean("meta_from_post", true);
    }

    @Override
    public boolean isMetaCheckEnabled() {
        return true;
    }

    @Override
    public boolean isSwiperFilterEnabled() {
        return true;
    }

    @Override
    public boolean isRsaEncryptEnabled() {
        return false;
    }

    @Override
    public PayInfo configSwiperList(PayInfo payInfo) {
        if (payInfo != null){
            // Flag "1" selects the four B codes and "0" the four M codes; any other value, null
            // included, gets all eight with B codes first. A null payInfo is returned unchanged.
            if ("1".equals(payInfo.getReOrPayFlag())){
                payInfo.setSwiperList(new String[]{"BF", "BY", "BD", "BS"});
            }else if ("0".equals(payInfo.getReOrPayFlag())){
                payInfo.setSwiperList(new String[]{"MF", "MY", "MT", "MS"});
            }else {
                payInfo.setSwiperList(new String[]{"BF", "BY", "BD", "BS", "MF", "MY", "MT", "MS"});
            }
        }
        return payInfo;
    }

    @Override
    public String stripResPrefix(String data) {
        return data;
    }

    @Override
    public String urlDecode(String data) {
        return data;
    }

    @Override
    public String saveBitmapToFile(Bitmap bitmap) {
        return "";
    }

    @Override
    public Map<String, String> buildSignedParams(Map<String, String> params) {
        Map<String, String> signedParams = new HashMap<>();
        if (params != null) {
            String req = params.get("req");
            String ts = String.valueOf(System.currentTimeMillis());
            signedParams.put("ts", "" + ts);
            // The raw request plus timestamp is signed before encoding, e.g. req {"a":1} and ts
            // 123 sign {"a":1}123; the returned map holds the encoded req, ts and sign.
            signedParams.put("sign", SignUtil.sign(req+ ts));
            try {
                // Any encoding exception is swallowed, leaving the raw request in the map.
                req = URLEncoder.encode(req, "UTF-8");
            } catch (Exception e) {

            }

            signedParams.put("req", req);
        }
        return signedParams;
    }
}
