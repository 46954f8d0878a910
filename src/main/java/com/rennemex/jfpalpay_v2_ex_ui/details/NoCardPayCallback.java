/*
 * Ends a no-card payment started by DetailsActivity: on success it hides loading and passes the
 * result with code 102 to finishWithMessage.
 */
package com.rennemex.jfpalpay_v2_ex_ui.details;

import com.rennemex.jfpalpay_v2_ui.PayCallStateListener;

class NoCardPayCallback extends PayCallStateListener {
    private final DetailsActivity activity;

    NoCardPayCallback(DetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccessCall(String result, Object... args) {
        activity.hideLoading();
        activity.finishWithMessage(102, result);
    }

}
