package com.sensetime.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sensetime.senseid.sdk.ocr.bank.BankCardActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scans a bank card with the recognition screen.
 */
public class BankCardUtils extends OcrUtils {

    private static final String[] FIELDS = {"number", "bankName", "cardType"};

    /** The context must be an Activity, which gets the result under requestCode; title heads the screen. */
    public static void start(Context context, String title, int requestCode) {
        Intent intent = new Intent(context, BankCardActivity.class);
        intent.putExtra("extra_title", title);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /** The card's fields and picture, in the {"code", "data"} envelope. */
    public static String getResult(Context context, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return IDCardUtils.failure(context, resultCode);
        }
        JSONObject object = new JSONObject();
        try {
            for (String key : FIELDS) {
                object.put(key, data.getStringExtra(key));
            }
            IDCardUtils.putImage(object, data.getByteArrayExtra("image"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return backSucceed(object);
    }
}
