/*
 * Keeps one lazily created instance that formats the current time and date and hands out a rolling
 * six-digit serial number. Formatted values are cached in lastTime and lastDate and returned
 * unchanged while enabled is false, and the counter lives only in memory.
 */
package com.next.pay.inside;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CryptoUtils {

    private static final byte[] emptyBytes = new byte[]{};
    private static final byte[] emptyBuffer = new byte[]{};

    private static CryptoUtils instance = null;

    private String lastTime;
    private String lastDate;
    private long counter;
    private boolean enabled;

    private CryptoUtils() {
        enabled = true;
    }

    public static CryptoUtils getInstance() {
        // Created on the first call; later calls return the same object, so the counter and cached
        // strings are shared by all callers.
        if (instance == null) {
            instance = new CryptoUtils();
        }
        return instance;
    }

    public String getTime() {
        String result;
        if (enabled) {
            SimpleDateFormat time = new SimpleDateFormat("");
            lastTime = time.format(new Date());
            result = lastTime;
        } else {
            result = lastTime;
        }
        return result;
    }

    public String getDate() {
        String result;
        if (enabled) {
            SimpleDateFormat date = new SimpleDateFormat("");
            lastDate = date.format(new Date());
            result = lastDate;
        } else {
            result = lastDate;
        }
        return result;
    }

    // 六位流水号，不足六位左侧补零
    public String nextSerialNo() {
        if (enabled) {
            // Each enabled call advances the counter before formatting, so the first serial is
            // 000001; when disabled, the current value is issued again.
            counter++;
            if (counter < 0) {
                counter = -counter;
            }
        }
        String serialNo = Long.toString(counter);
        while (serialNo.length() < 6) {
            serialNo = "0" + serialNo;
        }

        // Keeps only the last six digits, so a counter of 1234567 yields 234567.
        return serialNo.substring(serialNo.length() - 6, serialNo.length());
    }
}
