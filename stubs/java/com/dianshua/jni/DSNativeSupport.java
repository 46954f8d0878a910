// Stand-in for the app's native signing and encryption library (a JNI .so that cannot be had here): the
// members the app calls, doing real work with javax.crypto and java.security.
package com.dianshua.jni;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * {@link #a} encrypts a password for its receiver: AES/CBC under the first 16 bytes of the SHA-256 of
 * {@code to}, Base64 of a random IV and the cipher text. {@link #getSignature} is the SHA-256 of the text
 * (the caller appends its key), 64 lower-case hex digits.
 */
public class DSNativeSupport {
    private static DSNativeSupport instance;
    private final SecureRandom random = new SecureRandom();

    public static synchronized DSNativeSupport getInstance() {
        if (instance == null) {
            instance = new DSNativeSupport();
        }
        return instance;
    }

    public String a(String pwd, String to) {
        try {
            byte[] key = Arrays.copyOf(sha256(to), 16);
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(String.valueOf(pwd).getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getSignature(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : sha256(text)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
