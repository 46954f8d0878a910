/*
 * Handles the payment reply for the signing screen. On success it resets the screen, stores the
 * parsed sales slip on payInfo and replaces the screen with SuccessActivity, passing payInfo and
 * the reply message. On failure it either shows a toast through signHandler or ends the flow with
 * the error code.
 */
package com.rennemex.jfpalpay_v2_ui.act;

import android.content.Intent;

import com.rennemex.jfpalpay_v2_ui.request.BaseRequestTask;
import com.rennemex.jfpalpay_v2_ui.request.ResultCodes;
import com.rennemex.jfpalpay_v2_ui.request.builder.ResponseBuilder;
import com.rennemex.jfpalpay_v2_ui.request.parse.ResponseParser;

class PaymentCallback extends BaseRequestTask {

    final HandSignActivity activity;

    PaymentCallback(HandSignActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onSuccess(ResponseBuilder responseBuilder) {
        activity.hideLoading();
        activity.clearGesture();
        activity.resetState();
        // The slip is set before payInfo goes into the intent, so SuccessActivity receives it.
        activity.payInfo.setSalesSlipInfo(new ResponseParser().parseSlip(responseBuilder.getData()));
        Intent intent = new Intent(activity, SuccessActivity.class);
        intent.putExtra("com.rennemex.jfpalpay.payModel", this.activity.payInfo);
        intent.putExtra("com.rennemex.jfpalpay.response", responseBuilder.getMessage());
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected void onFailure(ResponseBuilder responseBuilder) {
        // Only a message equal to SDK15's value takes the toast route, which keeps the screen open
        // instead of reporting a result; the test compares the message, not the code.
        if (responseBuilder.getMessage().equals(ResultCodes.SDK15.getValue())) {
            activity.signHandler.obtainMessage(11, responseBuilder).sendToTarget();
        } else {
            activity.hideLoading();
            activity.clearGesture();
            activity.sendPayResult(responseBuilder.getCode(), responseBuilder.getMessage());
        }
    }
}
