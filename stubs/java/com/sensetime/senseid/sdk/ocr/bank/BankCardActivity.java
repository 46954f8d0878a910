// Stand-in for SenseTime's camera and recognition SDK (not served); see the class comment.
package com.sensetime.senseid.sdk.ocr.bank;

import android.content.Intent;
import android.os.Bundle;

import com.sensetime.senseid.sdk.CameraInput;

/**
 * Stand-in for SenseTime's bank card recognition screen (camera and OCR models, not served). Extra
 * {@code extra_title} is the screen's title. It returns what the camera saw (see {@link CameraInput}): the fields of
 * {@code sensetime/bankcard.json} as string extras and the picture {@code bankcard.jpg} as {@code image}.
 */
public class BankCardActivity extends CameraInput {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("extra_title"));
        resultOf("bankcard.json", "bankcard.jpg", new Intent());
        finish();
    }
}
