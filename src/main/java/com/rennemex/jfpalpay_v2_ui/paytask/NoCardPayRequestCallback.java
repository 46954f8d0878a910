/*
 * First step of noCardPay: when reOrPay succeeds, the reply and the same payment model go to
 * controller.noCardPayTask, which fills the model and submits the goods order. A failure ends the
 * flow in workCall.
 */
package com.rennemex.jfpalpay_v2_ui.paytask;

import com.rennemex.jfpalpay_v2_ui.PayCallStateListener;
import com.rennemex.jfpalpay_v2_ui.bean.SDKPayInfo2;
import com.rennemex.jfpalpay_v2_ui.request.BaseRequestTask;
import com.rennemex.jfpalpay_v2_ui.request.builder.ResponseBuilder;

class NoCardPayRequestCallback extends BaseRequestTask {
    final PayController controller;
    /**
     * The model built by noCardPay, so both requests share its trans log number.
     */
    final SDKPayInfo2 payInfo;
    final PayCallStateListener listener;

    NoCardPayRequestCallback(PayController controller, SDKPayInfo2 payInfo, PayCallStateListener listener) {
        this.controller = controller;
        this.payInfo = payInfo;
        this.listener = listener;
    }

    @Override
    protected void onSuccess(ResponseBuilder responseBuilder) {
        controller.noCardPayTask(payInfo, responseBuilder, listener);
    }

    @Override
    protected void onFailure(ResponseBuilder responseBuilder) {
        listener.workCall(responseBuilder);
    }
}
