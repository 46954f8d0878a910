/*
 * Signs request data by hashing its UTF-8 bytes with SHA-256, giving 64 hex digits.
 */
package com.next.pay.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求签名: 数据的SHA-256摘要 (十六进制小写)
 */
public class SignUtil {
    public static String sign(String data) {
        try {
            StringBuilder hex = new StringBuilder();
            // String.valueOf turns null into "null", so a null input is hashed rather than
            // rejected.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(String.valueOf(data).getBytes(Charset.forName("UTF-8")))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked so that callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
