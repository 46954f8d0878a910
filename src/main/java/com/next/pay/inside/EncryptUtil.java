/*
 * Signs a JSON parameter string: it URL-encodes the string as UTF-8, appends the signing key and
 * passes the result to the native signature routine. It returns that signature, or null if
 * encoding throws.
 */
package com.next.pay.inside;

import com.dianshua.jni.DSNativeSupport;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EncryptUtil {
    /**
     * 参数的鉴权加密
     *
     * @param paramJson json参数
     * @param apiSignKey 鉴权密钥
     * @return 加密后的key
     */
    public static String encryptParams(String paramJson, String apiSignKey) {
        String sign = null;
        try {
            String paramsJsonURLEncoder = URLEncoder.encode(paramJson, "UTF-8");
            String signUrl = paramsJsonURLEncoder + apiSignKey;
            sign =  DSNativeSupport.getInstance().getSignature(signUrl);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sign;
    }
}
