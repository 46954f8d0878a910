package com.rennemex.jfpalpay_v2_ui.paytask;

import com.rennemex.jfpalpay_v2_ui.PayCallStateListener;
import com.rennemex.jfpalpay_v2_ui.request.BaseRequestTask;
import com.rennemex.jfpalpay_v2_ui.request.builder.ResponseBuilder;
import com.rennemex.jfpalpay_v2_ui.request.parse.ResponseParser;

/**
 * On success it reports ID_ORDER_AUTH_SUCCESS through onStateCall rather than workCall. Failures
 * go through workCall.
 */
class OrderAuthCallback extends BaseRequestTask {
    final PayController controller;
    final PayCallStateListener listener;

    OrderAuthCallback(PayController controller, PayCallStateListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    protected void onSuccess(ResponseBuilder builder) {
        ResponseParser parser = new ResponseParser();
        // Works on the controller's current sdkPayInfo, which a later trade or orderAuth call may
        // have replaced. It is null after destroy; the success is then dropped, as in TradeCallback.
        if (null != controller.sdkPayInfo) {
            parser.parseKeyboards(builder, controller.sdkPayInfo);

            listener.onStateCall(PayCallStateListener.ID_ORDER_AUTH_SUCCESS, controller.sdkPayInfo.getAuthInfo());
        }
    }

    @Override
    protected void onFailure(ResponseBuilder builder) {
        listener.workCall(builder);
    }
}
