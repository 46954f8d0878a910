/*
 * Final step of noCardPay, handling the goods order submitted by noCardPayTask; both outcomes
 * reach the listener through workCall.
 */
package com.rennemex.jfpalpay_v2_ui.paytask;

import com.rennemex.jfpalpay_v2_ui.PayCallStateListener;
import com.rennemex.jfpalpay_v2_ui.request.BaseRequestTask;
import com.rennemex.jfpalpay_v2_ui.request.builder.ResponseBuilder;

class NoCardPayTaskCallback extends BaseRequestTask {
    final PayController controller;
    final PayCallStateListener listener;

    NoCardPayTaskCallback(PayController controller, PayCallStateListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    protected void onSuccess(ResponseBuilder builder) {
        // The builder from the second request reaches the listener; the first reply was only
        // parsed into the model.
        listener.workCall(builder);
    }

    @Override
    protected void onFailure(ResponseBuilder builder) {
        listener.workCall(builder);
    }
}
