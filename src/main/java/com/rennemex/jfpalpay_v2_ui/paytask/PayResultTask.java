package com.rennemex.jfpalpay_v2_ui.paytask;

import com.rennemex.jfpalpay_v2_ui.PayCallStateListener;
import com.rennemex.jfpalpay_v2_ui.bean.SDKPayInfo2;
import com.rennemex.jfpalpay_v2_ui.request.BaseRequestTask;
import com.rennemex.jfpalpay_v2_ui.request.builder.ResponseBuilder;

/**
 * Task for a QR pay order request. It keeps the controller, pay info and listener, so the response
 * is processed with the same state that started the request.
 */
class PayResultTask extends BaseRequestTask {
    final PayController controller;
    final SDKPayInfo2 payInfo;
    final PayCallStateListener listener;

    PayResultTask(PayController controller, SDKPayInfo2 payInfo, PayCallStateListener listener) {
        this.controller = controller;
        this.payInfo = payInfo;
        this.listener = listener;
    }

    @Override // com.rennemex.jfpalpay_v2_ui.request.BaseRequestTask
    protected void onSuccess(ResponseBuilder response) {
        // Response handling is left to the controller's unionQRPay, which gets all three stored
        // values.
        this.controller.unionQRPay(this.payInfo, response, this.listener);
    }

    @Override // com.rennemex.jfpalpay_v2_ui.request.BaseRequestTask
    protected void onFailure(ResponseBuilder response) {
        this.listener.workCall(response);
    }
}
