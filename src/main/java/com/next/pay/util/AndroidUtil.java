/*
 * Derives an identifier that stays the same for one device and one number: the Android ID and the
 * mobile number are joined and hashed into a name-based UUID.
 */
package com.next.pay.util;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 设备相关工具
 */
public class AndroidUtil {
    /**
     * 由设备的ANDROID_ID和手机号得出的UUID: 同一设备同一手机号总是相同
     */
    public static String getUuid(Context context, String mobileNo) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // nameUUIDFromBytes gives an MD5-based (version 3) UUID, so equal input always yields the
        // same text; a null mobileNo is joined as the text "null".
        return UUID.nameUUIDFromBytes((androidId + mobileNo).getBytes(Charset.forName("UTF-8"))).toString();
    }
}
