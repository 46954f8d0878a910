package com.rennemex.jfpalpay_v2_ex_ui.swipe;

import com.rennemex.jfpalpay_v2_ui.PayCallStateListener;
import com.rennemex.jfpalpay_v2_ui.request.ResultCodes;

class PayStateCallback extends PayCallStateListener {
    final SwipeCardActivity activity;

    PayStateCallback(SwipeCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorStateCall(ResultCodes code) {
        // An unmuted error closes the screen with its code. After a user cancel the code is set
        // without a voice prompt, since the cancel prompt has played and the screen is finishing.
        if (!SwipeCardActivity.muted) {
            activity.finishWithCodeType(code, activity.payInfo.getPayType());
        } else {
            activity.finishWithoutPrompt(code, activity.payInfo.getPayType());
        }
    }

    @Override
    public void onStateCall(String stateId, String extraData) {
        // Posting to messageHandler runs the UI work on its looper, whatever thread calls this.
        activity.messageHandler.obtainMessage(
            0, new String[] {stateId, extraData}
        ).sendToTarget();
    }

    @Override
    public void onSuccessCall(String result, Object... extraData) {
        activity.finishWithMessage(101, result);
    }
}
