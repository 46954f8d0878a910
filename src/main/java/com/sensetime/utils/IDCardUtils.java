package com.sensetime.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sensetime.R;
import com.sensetime.senseid.sdk.ocr.id.IdCardActivity;
import com.sensetime.senseid.sdk.ocr.id.IdCardSource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scans an ID card with the recognition screen. scanType 0 reads the front, 1 the back, 3 the name and number
 * only.
 */
public class IDCardUtils extends OcrUtils {

    /** The SDK's result code for a scan that ran out of time. */
    static final int RESULT_TIMEOUT = 9;

    private static final String[] FRONT = {"name", "sex", "nation", "birthday", "address", "number"};
    private static final String[] BACK = {"authority", "timeLimit"};
    private static final String[] NAME_ID = {"name", "number"};

    /** The context must be an Activity, which gets the result under requestCode. */
    public static void scan(Context context, int scanType, int requestCode) {
        Intent intent = new Intent(context, IdCardActivity.class);
        intent.putExtra("extra_scan_mode", scanType);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /** The side's fields, the card's source label and its picture, in the {"code", "data"} envelope. */
    public static String getResult(Context context, int requestCode, int resultCode, Intent data, int scanType) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return failure(context, resultCode);
        }
        JSONObject object = new JSONObject();
        try {
            for (String key : scanType == 1 ? BACK : scanType == 3 ? NAME_ID : FRONT) {
                object.put(key, data.getStringExtra(key));
            }
            object.put("source", IdCardUtil.getIdCardType(context, (IdCardSource) data.getSerializableExtra("source")));
            putImage(object, data.getByteArrayExtra("image"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return backSucceed(object);
    }

    /** The picture as base64, its saved copy's path and its signature, as LivenssUtils gives them. */
    static void putImage(JSONObject object, byte[] image) throws JSONException {
        object.put("image", image != null ? Base64Utils.encode(image) : "");
        object.put("urlImage", image != null ? getUrlImage(byteToBitmap(image)) : "");
        object.put("imageSign", image != null ? CryptoUtils.getInstance().encodeDigest(image) : "");
    }

    static String failure(Context context, int resultCode) {
        if (resultCode == RESULT_TIMEOUT) {
            return backTimeOut(context.getResources().getString(R.string.txt_error_timeout));
        }
        return backFailure("识别失败:" + resultCode);
    }
}
