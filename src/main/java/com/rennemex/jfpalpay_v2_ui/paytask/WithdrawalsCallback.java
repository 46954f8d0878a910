/*
 * Handles the withdraw reply of withdrawalsTask; workCall turns both outcomes into the same JSON
 * string form.
 */
package com.rennemex.jfpalpay_v2_ui.paytask;

import com.rennemex.jfpalpay_v2_ui.PayCallStateListener;
import com.rennemex.jfpalpay_v2_ui.request.BaseRequestTask;
import com.rennemex.jfpalpay_v2_ui.request.builder.ResponseBuilder;

class WithdrawalsCallback extends BaseRequestTask {
    final PayController controller;
    final PayCallStateListener listener;

    WithdrawalsCallback(PayController controller, PayCallStateListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    protected void onSuccess(ResponseBuilder builder) {
        // The outcome is told apart only by the code field in that string.
        listener.workCall(builder);
    }

    @Override
    protected void onFailure(ResponseBuilder builder) {
        listener.workCall(builder);
    }
}
