package com.rennemex.jfpalpay_v2_ui.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 for the pictures sent to and received from the server, and text to bytes for the reader.
 */
public final class DataEncoder {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
