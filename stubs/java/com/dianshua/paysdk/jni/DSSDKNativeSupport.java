// Stand-in for the payment SDK's native signing and encryption library (a JNI .so that cannot be had
// here): the same calls, doing real work with javax.crypto. The payment server stand-in uses it too.
package com.dianshua.paysdk.jni;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Bodies are encrypted with AES/CBC under a session key made once per process; {@link #getKey()}
 * hands that key on encrypted under the environment's master key, so that only a holder of the master
 * key (the payment server) can read a body. Signatures are HMAC-SHA256 of the plain text under the
 * master key. The environment flag (0 debug, 1 prepare, 2 release) selects the master key.
 */
public class DSSDKNativeSupport {
    private static DSSDKNativeSupport instance;
    private final SecureRandom random = new SecureRandom();
    private final byte[] sessionKey;
    private int environmentFlag = 0;

    private DSSDKNativeSupport() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128, random);
            sessionKey = generator.generateKey().getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized DSSDKNativeSupport getInstance() {
        if (instance == null) {
            instance = new DSSDKNativeSupport();
        }
        return instance;
    }

    public void setEnvironmentFlag(int flag) {
        environmentFlag = flag;
    }

    /** The session key, encrypted under the master key, Base64. */
    public String getKey() {
        return encrypt(masterKey(), sessionKey);
    }

    /** The text encrypted under the session key, Base64 of IV and cipher text. */
    public String getEncryptContent(String content) {
        return encrypt(sessionKey, content.getBytes(StandardCharsets.UTF_8));
    }

    /** Opens a body encrypted under the key that {@code key} (as made by {@link #getKey()}) carries. */
    public String getDecryptContent(String key, String body) {
        return new String(decrypt(decrypt(masterKey(), key), body), StandardCharsets.UTF_8);
    }

    /** HMAC-SHA256 of the text under the master key, Base64. */
    public String getSignStr(String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(masterKey(), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The signature of a text sent in the clear (the signature upload). */
    public String getSignEncryptContentStr(String content) {
        return getSignStr(content);
    }

    private byte[] masterKey() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(("dssdk-master-" + environmentFlag).getBytes(StandardCharsets.UTF_8));
            return Arrays.copyOf(digest, 16);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String encrypt(byte[] key, byte[] plain) {
        try {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(plain);
            byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] decrypt(byte[] key, String sealed) {
        try {
            byte[] in = Base64.getDecoder().decode(sealed);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(in, 0, 16));
            return cipher.doFinal(in, 16, in.length - 16);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
