/*
 * Response handler for executeTask's custom request, passing success and failure alike to the
 * listener's workCall as one JSON string.
 */
package com.rennemex.jfpalpay_v2_ui.paytask;

import com.rennemex.jfpalpay_v2_ui.PayCallStateListener;
import com.rennemex.jfpalpay_v2_ui.request.BaseRequestTask;
import com.rennemex.jfpalpay_v2_ui.request.builder.ResponseBuilder;

class ExecuteTaskCallback extends BaseRequestTask {
    final PayController controller;
    final PayCallStateListener listener;

    ExecuteTaskCallback(PayController controller, PayCallStateListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    protected void onSuccess(ResponseBuilder builder) {
        // Called with no extra data; the outcome is told apart only by the code field.
        listener.workCall(builder);
    }

    @Override
    protected void onFailure(ResponseBuilder builder) {
        listener.workCall(builder);
    }
}
