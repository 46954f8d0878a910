/*
 * Signs data as its uppercase MD5 hex; a null input is hashed as "null".
 */
package com.next.pay.util.dtb;

/**
 * 请求签名: 数据的MD5 (大写)
 */
public class SignUtil {
    public static String sign(String data) {
        return MD5Tool.md5(String.valueOf(data)).toUpperCase();
    }
}
