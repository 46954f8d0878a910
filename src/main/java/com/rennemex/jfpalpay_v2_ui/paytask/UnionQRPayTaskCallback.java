/*
 * Handles the authorize reply requested by PayController's package-level unionQRPay, passing
 * success and failure alike to workCall.
 */
package com.rennemex.jfpalpay_v2_ui.paytask;

import com.rennemex.jfpalpay_v2_ui.PayCallStateListener;
import com.rennemex.jfpalpay_v2_ui.request.BaseRequestTask;
import com.rennemex.jfpalpay_v2_ui.request.builder.ResponseBuilder;

class UnionQRPayTaskCallback extends BaseRequestTask {
    final PayController controller;
    final PayCallStateListener listener;

    UnionQRPayTaskCallback(PayController controller, PayCallStateListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    protected void onSuccess(ResponseBuilder builder) {
        // Both outcomes share one path, so the listener reads the result from the code field.
        listener.workCall(builder);
    }

    @Override
    protected void onFailure(ResponseBuilder builder) {

        listener.workCall(builder);
    }
}
