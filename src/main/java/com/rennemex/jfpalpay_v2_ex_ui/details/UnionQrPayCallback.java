/*
 * Ends a union QR payment started by DetailsActivity: on success it hides loading and passes the
 * result with code 103 to finishWithMessage.
 */
package com.rennemex.jfpalpay_v2_ex_ui.details;

import com.rennemex.jfpalpay_v2_ui.PayCallStateListener;

class UnionQrPayCallback extends PayCallStateListener {
    private final DetailsActivity activity;

    UnionQrPayCallback(DetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccessCall(String result, Object... args) {
        activity.hideLoading();
        activity.finishWithMessage(103,result);
    }

}
