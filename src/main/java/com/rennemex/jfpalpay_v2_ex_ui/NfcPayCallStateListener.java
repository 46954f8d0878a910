/*
 * Relays trade callbacks for NfcActivity. An error hands its result code and the pay type to
 * finishWithCodeType; success hides loading and passes the result string with code 101 to
 * finishWithMessage.
 */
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
        // Loading is shown while a card is read or the order is authorized, and hidden when either
        // completes; any other state is ignored.
        if (ID_NFC_READ_CARD.equals(state) || ID_ORDER_AUTH.equals(state)) {
            activity.showLoading();
        } else if (ID_ORDER_AUTH_SUCCESS.equals(state) || ID_NFC_READ_CARD_COMPLETE.equals(state)) {
            activity.hideLoading();
        }
    }

    @Override
    public void onSuccessCall(String result, Object... args) {
        activity.hideLoading();
        activity.finishWithMessage(101, result);
    }

}
