/*
 * Handles the pay result broadcast for the controller. It builds a ResponseBuilder from the
 * PAY_CODE and PAY_MSG extras, tags it with the controller's payType, passes it to the current
 * listener's workCall, and then unregisters itself.
 */
package com.rennemex.jfpalpay_v2_ui.paytask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rennemex.jfpalpay_v2_ui.RenneMexPay;
import com.rennemex.jfpalpay_v2_ui.request.builder.ResponseBuilder;

class PayResultReceiver extends BroadcastReceiver {

    final PayController controller;

    PayResultReceiver(PayController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if ("com.rennemex.jfpalpay.pay.result".equals(intent.getAction())) {

            // Without a listener the result is dropped, but the receiver still unregisters.
            if (controller.callStateListener != null) {
                ResponseBuilder builder
                        = new ResponseBuilder(intent.getStringExtra(RenneMexPay.PAY_CODE),
                        intent.getStringExtra(RenneMexPay.PAY_MSG));
                builder.setType(controller.payType);
                controller.callStateListener.workCall(builder);
            }
            context.unregisterReceiver(this);

        }
    }
}
