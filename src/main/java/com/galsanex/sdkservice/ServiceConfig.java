package com.galsanex.sdkservice;

import android.util.Base64;

import com.galsanex.treefinancetools.LogUtil;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * 服务地址与参数加密
 */
public class ServiceConfig {

    /** The service page the host opens (a setting: runs point it at their server). */
    public static String pageUrl = "http://127.0.0.1/gfd/index.html";
    /** The business gateway's base URL (a setting, as pageUrl). */
    public static String bizGatewayUrl = "http://127.0.0.1/gfd/gateway/";

    /**
     * params as AES/CBC under the first 16 bytes of SHA-256(apiSecret), with
     * {apiKey, timestamp, iv, data, sign = hex HMAC-SHA256(apiSecret, apiKey + timestamp + data)};
     * null before GalsanexService.start.
     */
    public static JSONObject encryptParams(JSONObject params) {
        String secret = GalsanexService.getInstance().getApiSecret();
        if (secret == null) {
            return null;
        }
        try {
            byte[] secretBytes = secret.getBytes(StandardCharsets.UTF_8);
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(secretBytes), 16);
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            String data = Base64.encodeToString(cipher.doFinal(params.toString().getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            String timestamp = String.valueOf(System.currentTimeMillis());
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secretBytes, "HmacSHA256"));
            byte[] sign = mac.doFinal((GalsanexService.getAppId() + timestamp + data).getBytes(StandardCharsets.UTF_8));
            return new JSONObject().put("apiKey", GalsanexService.getAppId()).put("timestamp", timestamp)
                    .put("iv", Base64.encodeToString(iv, Base64.NO_WRAP)).put("data", data)
                    .put("sign", String.format("%064x", new BigInteger(1, sign)));
        } catch (Exception e) {
            LogUtil.e("encryptParams: " + e);
            return null;
        }
    }
}
