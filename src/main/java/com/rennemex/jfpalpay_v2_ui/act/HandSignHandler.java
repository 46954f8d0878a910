/*
 * Runs on the signing screen's looper and routes two messages: 10 carries the encoded signature
 * string from SignatureEncodeTask into uploadSign, and 11 carries a ResponseBuilder from
 * PaymentCallback whose message is shown as a long toast; other codes are ignored.
 */
package com.rennemex.jfpalpay_v2_ui.act;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.rennemex.jfpalpay_v2_ui.request.builder.ResponseBuilder;

class HandSignHandler extends Handler {

    final HandSignActivity activity;

    HandSignHandler(HandSignActivity activity, Looper myLooper) {
        super(myLooper);
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 10:
                activity.uploadSign((String) msg.obj);
                break;
            case 11:
                Toast.makeText(activity, ((ResponseBuilder) msg.obj).getMessage(), Toast.LENGTH_LONG).show();
                break;
        }

    }
}
