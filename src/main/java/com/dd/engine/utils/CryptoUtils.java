/*
 * Builds a SHA-256 digest of bytes, typically the PNG bytes from bitmapToBytes, and returns it as
 * lowercase hex. sign runs on a lazily created shared instance.
 */
package com.dd.engine.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 图片签名: 图片内容的SHA-256摘要 (十六进制)
 */
public class CryptoUtils {
    private static CryptoUtils instance;

    /**
     * Synchronized so that concurrent first calls still end up with a single instance.
     */
    public static synchronized CryptoUtils getInstance() {
        if (instance == null) {
            instance = new CryptoUtils();
        }
        return instance;
    }

    public String sign(byte[] data) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
            // Masking with 0xff keeps negative bytes from printing as sign-extended values; each
            // byte gives two digits, so the result is always 64 characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * PNG编码后的字节, bitmap为null时返回null
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
