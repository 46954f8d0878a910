package com.sensetime.utils;

public class CryptoUtils {

    private static final CryptoUtils instance = new CryptoUtils();

    public static CryptoUtils getInstance() {
        return instance;
    }

    /** The image signature the page receives, the same as the engine's (com.dd.engine.utils.CryptoUtils). */
    public String encodeDigest(byte[] data) {
        try {
            return com.dd.engine.utils.CryptoUtils.getInstance().sign(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
