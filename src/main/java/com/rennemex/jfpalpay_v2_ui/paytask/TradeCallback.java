/*
 * Handles trade's confirmPay reply. On success it enables one NFC read, parses keyboards into the
 * current model and reports ID_ORDER_AUTH_SUCCESS with its auth info; a failure goes to workCall.
 */
package com.rennemex.jfpalpay_v2_ui.paytask;

import com.rennemex.jfpalpay_v2_ui.PayCallStateListener;
import com.rennemex.jfpalpay_v2_ui.request.BaseRequestTask;
import com.rennemex.jfpalpay_v2_ui.request.builder.ResponseBuilder;
import com.rennemex.jfpalpay_v2_ui.request.parse.ResponseParser;

class TradeCallback extends BaseRequestTask {
    final PayController controller;
    final PayCallStateListener listener;

    TradeCallback(PayController controller, PayCallStateListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    protected void onSuccess(ResponseBuilder builder) {
        // The controller's model is read when the reply arrives: after destroy nothing happens,
        // and after a newer trade the newer model is updated.
        if (null != controller.sdkPayInfo) {
            controller.sdkPayInfo.setNfcReadable(true);
            ResponseParser parser = new ResponseParser();
            parser.parseKeyboards(builder, controller.sdkPayInfo);
            listener.onStateCall(PayCallStateListener.ID_ORDER_AUTH_SUCCESS, controller.sdkPayInfo.getAuthInfo());
        }
    }

    @Override
    protected void onFailure(ResponseBuilder builder) {
        listener.workCall(builder);
    }
}
