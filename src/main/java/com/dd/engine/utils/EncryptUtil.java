/*
 * Computes MD5 digests as lowercase hex over UTF-8 text. The salted forms append the salt to the
 * data before hashing, and the 16-digit forms are cut from the 32-digit one.
 */
package com.dd.engine.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要 (十六进制小写); 加盐时摘要的是数据后接盐
 */
public class EncryptUtil {

    /** 32 hex digits. */
    public static String md5To32(String data) {
        try {
            StringBuilder hex = new StringBuilder();
            // UTF-8 is fixed so the same text gives the same digest on every device, whatever its
            // default charset; a null data throws here.
            for (byte b : MessageDigest.getInstance("MD5").digest(data.getBytes(Charset.forName("UTF-8")))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected in practice.
            throw new IllegalStateException(e);
        }
    }

    public static String md5To32(String data, String salt) {
        return md5To32(data + salt);
    }

    /** The middle 16 of the 32 hex digits. */
    public static String md5To16(String data) {
        // Takes characters 8 through 23 of the 32, dropping the first and last eight, so the
        // result is always 16 digits.
        return md5To32(data).substring(8, 24);
    }

    public static String md5To16(String data, String salt) {
        return md5To16(data + salt);
    }
}
