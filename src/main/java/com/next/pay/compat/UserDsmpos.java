/*
 * Variant that turns on meta checking and swiper filtering, leaves RSA off, and signs requests
 * with com.next.pay.util.SignUtil. Response cleanup passes data through unchanged, and bitmap
 * saving writes nothing and returns an empty path.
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

public class UserDsmpos implements DifferentInf {
    @Override
    public boolean launchTestActivity(Activity activity) {
        return false;
    }

    @Override
    public void initMetaFlags() {
        // All three stored flags are set true here; UserDtb writes the same keys as false, so
        // whichever variant runs initMetaFlags last decides their values.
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
            // Flag "1" yields all eight codes; any other value, including null, yields only the
            // four M codes. A null payInfo is returned as null.
            if ("1".equals(payInfo.getReOrPayFlag())){
                payInfo.setSwiperList(new String[]{"MF","BF","MY","BY","MT","BD","BS","MS"});
            }else {
                payInfo.setSwiperList(new String[]{"MF","MY","MT","MS"});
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
            // The signature covers the raw request before URL encoding, followed by the timestamp:
            // req {"a":1} with ts 123 signs {"a":1}123. A missing "req" signs the text null plus
            // ts.
            signedParams.put("sign", SignUtil.sign(req+ ts)) ;
            try {
                // If encoding throws, the empty catch leaves the unencoded request to be stored.
                req = URLEncoder.encode(req, "UTF-8");
            } catch (Exception e) {

            }

            signedParams.put("req", req);
        }
        return signedParams;
    }
}
