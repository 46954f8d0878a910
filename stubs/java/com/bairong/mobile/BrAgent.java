// Stand-in for the Bairong anti-fraud SDK (com.bairong.mobile) and its server, which cannot be had here.
// Same one-letter entry points as the app calls: init with a partner code, a timeout, and an event to report,
// answered through CallBack with JSON built from what it was given (a new swift number per event).
package com.bairong.mobile;

import android.content.Context;

import com.bairong.mobile.bean.FraudInfo;
import com.bairong.mobile.utils.CallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class BrAgent {
    private static String partnerCode;
    private static int timeout;
    private static int serial;

    /** Init with the partner code. */
    public static void a(Context context, String partner) {
        partnerCode = partner;
    }

    /** The server timeout, in ms. */
    public static void a(int timeoutMillis) {
        timeout = timeoutMillis;
    }

    /** Reports an event; the answer: code "000000" with the event, its fields and a swift number, else an error code. */
    public static void a(Context context, FraudInfo info, CallBack callBack) {
        JSONObject answer = new JSONObject();
        try {
            if (partnerCode == null) {
                answer.put("code", "100001").put("msg", "not initialised");
            } else if (info == null) {
                answer.put("code", "100002").put("msg", "no event");
            } else {
                answer.put("code", "000000").put("event", info.getEvent()).put("data", info.getFields())
                        .put("swift_number", partnerCode + "_" + System.currentTimeMillis() + "_" + (++serial))
                        .put("timeout", timeout);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callBack.message(answer);
    }
}
