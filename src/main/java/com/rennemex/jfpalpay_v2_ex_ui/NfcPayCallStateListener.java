package com.rennemex.jfpalpay_v2_ex_ui;

import com.rennemex.jfpalpay_v2_ui.PayCallStateListener;
import com.rennemex.jfpalpay_v2_ui.request.ResultCodes;

class NfcPayCallStateListener extends PayCallStateListener {

    private final NfcActivity activity;

    NfcPayCallStateListener(NfcActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorStateCall(ResultCodes codes) {
        activity.finishWithCodeType(codes, activity.payInfo.getPayType());
    }

    @Override
    public void onStateCall(String state, String message) {
        // These two states show the loading dialog and the next two hide it. Any other state is
        // ignored.
        if ("0x2A1".equals(state) || "0x1A0".equals(state)) {
            activity.showLoading();
        } else if ("0x1A5".equals(state) || "0x2A2".equals(state)) {
            activity.hideLoading();
        }
    }

    @Override
    public void onSuccessCall(String result, Object... args) {
        activity.hideLoading();
        // NFC success finishes with 101. The no-card and union QR callbacks use 102 and 103.
        activity.finishWithMessage(101, result);
    }

}
