/*
 * Encrypts bytes with an RSA public key given as Base64 X.509 text, building the key and the
 * cipher anew on each call.
 */
package com.next.pay.util.dtb;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA公钥加密 (PKCS#1 v1.5)
 */
public class RSACoder {
    /**
     * @param key Base64编码的X.509公钥
     */
    public static byte[] encryptByPublicKey(byte[] data, String key) throws Exception {
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // With PKCS#1 v1.5 padding the input must be at least 11 bytes shorter than the modulus,
        // e.g. at most 117 bytes for a 1024-bit key; longer data throws.
        return cipher.doFinal(data);
    }
}
