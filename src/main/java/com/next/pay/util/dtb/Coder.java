/*
 * Encodes bytes as one line of Base64, with no line breaks inserted.
 */
package com.next.pay.util.dtb;

import android.util.Base64;

/**
 * Base64编码
 */
public class Coder {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
