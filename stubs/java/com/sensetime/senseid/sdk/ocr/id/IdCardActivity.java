// Stand-in for SenseTime's camera and recognition SDK (not served); see the class comment.
package com.sensetime.senseid.sdk.ocr.id;

import android.content.Intent;
import android.os.Bundle;

import com.sensetime.senseid.sdk.CameraInput;

/**
 * Stand-in for SenseTime's ID card recognition screen (camera and OCR models, not served). Extra
 * {@code extra_scan_mode}: 0 front, 1 back, 3 name and number only. It returns what the camera saw (see
 * {@link CameraInput}): the fields of {@code sensetime/idcard.json} as string extras, the picture
 * {@code idcard_back.jpg} for the back and {@code idcard_front.jpg} otherwise as {@code image}, and the
 * {@link IdCardSource} named by the data file's {@code source} as the serializable extra {@code source}.
 */
public class IdCardActivity extends CameraInput {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean back = getIntent().getIntExtra("extra_scan_mode", 0) == 1;
        Intent result = new Intent();
        resultOf("idcard.json", back ? "idcard_back.jpg" : "idcard_front.jpg", result);
        String source = result.getStringExtra("source");
        result.putExtra("source", source == null ? IdCardSource.UNKNOWN : IdCardSource.valueOf(source));
        finish();
    }
}
