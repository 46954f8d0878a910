package com.sensetime.utils;

import android.util.Base64;

public class Base64Utils {

    /** The bytes as one line of base64, as pages put it into a data URL. */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
