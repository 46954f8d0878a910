/*
 * Response handler for the wallet query: success and failure both go to workCall, so the listener
 * sees them only through the code in the JSON string.
 */
package com.rennemex.jfpalpay_v2_ui.paytask;

import com.rennemex.jfpalpay_v2_ui.PayCallStateListener;
import com.rennemex.jfpalpay_v2_ui.request.BaseRequestTask;
import com.rennemex.jfpalpay_v2_ui.request.builder.ResponseBuilder;

class AccountMoneyCallback extends BaseRequestTask {
    final PayController controller;
    final PayCallStateListener listener;

    AccountMoneyCallback(PayController controller, PayCallStateListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    protected void onSuccess(ResponseBuilder builder) {
        // No extra data is passed, so onSuccessCall gets an empty extraData array.
        listener.workCall(builder);

    }

    @Override
    protected void onFailure(ResponseBuilder builder) {
        listener.workCall(builder);
    }
}
