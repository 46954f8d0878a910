/*
 * Handles the balance detail reply of queryWithdrawalsAccountTask; success and failure both reach
 * the listener through workCall.
 */
package com.rennemex.jfpalpay_v2_ui.paytask;

import com.rennemex.jfpalpay_v2_ui.PayCallStateListener;
import com.rennemex.jfpalpay_v2_ui.request.BaseRequestTask;
import com.rennemex.jfpalpay_v2_ui.request.builder.ResponseBuilder;

class WithdrawalsAccountCallback extends BaseRequestTask {
    final PayController controller;
    final PayCallStateListener listener;

    WithdrawalsAccountCallback(PayController controller, PayCallStateListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    protected void onSuccess(ResponseBuilder builder) {
        // No extra data is sent, so extraData is empty in onSuccessCall and the code field carries
        // the outcome.
        listener.workCall(builder);
    }

    @Override
    protected void onFailure(ResponseBuilder builder) {
        listener.workCall(builder);
    }
}
