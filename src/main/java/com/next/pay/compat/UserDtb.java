/*
 * Variant with meta checking and swiper filtering off and RSA on; it strips a leading res= from
 * responses, URL-decodes them, and can write a bitmap to a timestamped PNG. buildSignedParams
 * rewrites password and new_password inside the JSON request (MD5, then RSA with the embedded
 * public key, then Coder encoding), then signs and URL-encodes it with the dtb SignUtil. Each
 * field is handled in its own try block, so a failure on one leaves the request as it stood and
 * processing continues.
 */
package com.next.pay.compat;

import android.app.Activity;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.dd.engine.utils.BitmapUtil;
import com.dd.engine.utils.FilePathUtil;
import com.dd.engine.utils.SharedPreUtil;
import com.rennemex.jfpalpay_v2_ui.PayInfo;
import com.next.pay.util.dtb.Coder;
import com.next.pay.util.dtb.MD5Tool;
import com.next.pay.util.dtb.RSACoder;
import com.next.pay.util.dtb.SignUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDtb implements DifferentInf {
    @Override
    public boolean launchTestActivity(Activity activity) {
        return false;
    }

    @Override
    public void initMetaFlags() {
        // The same three keys that UserDsmpos and UserNewjfb set true are cleared here.
        SharedPreUtil.putBoolean("load_new_meta", false);
        SharedPreUtil.putBoolean("check_resource_md5", false);
        SharedPreUtil.putBoolean("meta_from_post", false);
    }

    @Override
    public boolean isMetaCheckEnabled() {
        return false;
    }

    @Override
    public boolean isSwiperFilterEnabled() {
        return false;
    }

    @Override
    public boolean isRsaEncryptEnabled() {
        return true;
    }

    @Override
    public PayInfo configSwiperList(PayInfo payInfo) {
        // No swiper list is set; payInfo, or null, comes back as passed.
        return payInfo;
    }

    @Override
    public String stripResPrefix(String data) {
        if (data != null && data.startsWith("res=")) {
            // Removes only the leading prefix: "res=a&res=b" becomes "a&res=b".
            data = data.substring("res=".length());
        }
        return data;
    }

    @Override
    public String urlDecode(String data) {
        if (data != null) {
            try {
                // On a decoding error the exception is dropped and the original string is
                // returned; null is returned as null.
                data = URLDecoder.decode(data, "UTF-8");
            } catch (Exception e) {
                e.getLocalizedMessage();
            }

        }
        return data;
    }

    @Override
    public String saveBitmapToFile(Bitmap bitmap) {
        String filePath = "";
        if (bitmap != null){
            // The name includes the current milliseconds, e.g. TakePhotoLocalUrl-123.png under the
            // base path; an empty result means a null bitmap or a failed save.
            filePath = FilePathUtil.getBasePath() + File.separator + "TakePhotoLocalUrl-" + System.currentTimeMillis() + ".png";
            if (!BitmapUtil.saveBitmap(bitmap, filePath)){
                filePath = "";
            }
        }
        return filePath;
    }

    @Override
    public Map<String, String> buildSignedParams(Map<String, String> params) {
        Map<String, String> signedParams = new HashMap<>();
        if (params != null) {
            String req = params.get("req");
            try {
                JSONObject jsonObject = new JSONObject(req);
                String pwd = "";
                if (jsonObject.has("password")) {
                    pwd = jsonObject.optString("password");
                    // optString gives the stored value as text, so an empty password is left as it
                    // is and is not encrypted.
                    if (pwd.length() > 0 && pwd != null) {
                        // 密码先做MD5，再用RSA公钥加密
                        pwd = MD5Tool.md5(pwd);
                        String pubkey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCtkDylJ1SW6gRzl2qpzzFIwi+61Wni/ZtvmDqC0X6LGHGc0GuYf6uzGFitJ8aHOneOa59Np3ZnbOAd1rySLvmL600Zw1T53LlIlIesQktHfNWNejgCyR2I3quBSGi2jDDb7TQtGSzNLYVAwWHFk2vPYPcIpJImiifX4Gsn0lfrOQIDAQAB";
                        byte[] encryptedData = RSACoder.encryptByPublicKey(pwd.getBytes("UTF-8"), pubkey);
                        pwd = Coder.encode(encryptedData);
                        // The request is rebuilt from the parsed map, so req becomes fastjson's
                        // serialisation of it with the password value replaced.
                        Map map = JSON.parseObject(req, Map.class);
                        map.put("password", pwd);
                        req = JSON.toJSONString(map);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Parses the possibly rewritten req, so new_password is handled after password and
                // both can be replaced in one call.
                JSONObject jsonObject = new JSONObject(req);
                String newPwd = "";
                if (jsonObject.has("new_password")) {
                    newPwd = jsonObject.optString("new_password");
                    if (newPwd.length() > 0 && newPwd != null) {
                        newPwd = MD5Tool.md5(newPwd);
                        String pubkey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCtkDylJ1SW6gRzl2qpzzFIwi+61Wni/ZtvmDqC0X6LGHGc0GuYf6uzGFitJ8aHOneOa59Np3ZnbOAd1rySLvmL600Zw1T53LlIlIesQktHfNWNejgCyR2I3quBSGi2jDDb7TQtGSzNLYVAwWHFk2vPYPcIpJImiifX4Gsn0lfrOQIDAQAB";
                        byte[] encryptedData = RSACoder.encryptByPublicKey(newPwd.getBytes("UTF-8"), pubkey);
                        newPwd = Coder.encode(encryptedData);
                        Map map = JSON.parseObject(req, Map.class);
                        map.put("new_password", newPwd);
                        req = JSON.toJSONString(map);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Signing happens after both password rewrites and before URL encoding, so the
            // signature covers the encrypted fields in raw JSON form followed by the timestamp.
            String ts = String.valueOf(System.currentTimeMillis());
            signedParams.put("ts", "" + ts);
            signedParams.put("sign", SignUtil.sign(req+ ts)) ;
            try {
                // An encoding failure is ignored and the unencoded request is stored under req.
                req = URLEncoder.encode(req, "UTF-8");
            } catch (Exception e) {

            }

            signedParams.put("req", req);
        }
        return signedParams;
    }
}
