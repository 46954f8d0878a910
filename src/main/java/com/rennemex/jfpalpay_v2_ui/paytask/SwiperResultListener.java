/*
 * Turns card reader events into state reports and, on a successful swipe, starts the next screen.
 * onUpdate starts the swipe once the onGetKsnCompleted event arrives, maps other event names to
 * states through the task's table and reports them, and stops on an error state. Both success and
 * error set swipeDone, which makes onUpdate ignore later events.
 */
package com.rennemex.jfpalpay_v2_ui.paytask;

import android.content.Intent;

import com.rennemex.jfpalpay_v2_dl.swipertask.CSwiperListener;
import com.rennemex.jfpalpay_v2_dl.swipertask.SwiperResultCodes;
import com.rennemex.jfpalpay_v2_ui.PayCallStateListener;
import com.rennemex.jfpalpay_v2_ui.act.HandSignActivity;
import com.rennemex.jfpalpay_v2_ui.act.PasswordActivity;
import com.rennemex.jfpalpay_v2_ui.request.ResultCodes;
import com.rennemex.jfpalpay_v2_ui.util.DataEncoder;

class SwiperResultListener extends CSwiperListener {
    final SwiperPayManager manager;

    SwiperResultListener(SwiperPayManager manager) {
        this.manager = manager;
    }

    @Override // com.rennemex.jfpalpay_v2_dl.swipertask.CSwiperListener
    public void onSwipCardSuccess(String swiperResult, String encTrk2, String maskedPan) {
        this.manager.swipeDone = true;
        this.manager.listener.onStateCall(PayCallStateListener.ID_SWIPE_CARD_COMPLETE, maskedPan);
        this.manager.payInfo.setCardData(swiperResult);
        // The encTrk2 value is kept as the device PIN only when the reader has its own keyboard;
        // otherwise an empty string is stored.
        this.manager.payInfo.setDevicePin(!this.manager.hasKeyBoard() ? "" : encTrk2);
        // A sign check value longer than eight characters leads to the signature screen and
        // anything else to the PIN screen; the pay info travels as a serializable extra.
        if (this.manager.payInfo.getSignCheckValue().length() > 8) {
            Intent intent = new Intent(this.manager.context, HandSignActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.rennemex.jfpalpay.payModel", this.manager.payInfo);
            this.manager.context.startActivity(intent);
        } else {
            Intent intent = new Intent(this.manager.context, PasswordActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.rennemex.jfpalpay.payModel", this.manager.payInfo);
            this.manager.context.startActivity(intent);
        }
        // The task is cleared and the swipe stopped only after the next screen has been started.
        if (this.manager.swiperTask != null) {
            this.manager.swiperTask.clear();
        }
        this.manager.clear();
        this.manager.stopSwipe();
    }

    @Override // com.rennemex.jfpalpay_v2_dl.swipertask.CSwiperListener
    public void onUpdate(String eventName, String data, SwiperResultCodes resultCode) {
        if (!this.manager.swipeDone) {
            if (eventName.equals("onGetKsnCompleted")) {
                // The swipe starts with the pay info's swipe parameter, an empty vendor code and
                // the trade data turned into bytes by DataEncoder.
                this.manager.swipeCard(this.manager.payInfo.getSwipeParam(), "", DataEncoder.toBytes(this.manager.payInfo.getTradeData()));
            } else if (this.manager.swiperTask != null) {
                String state = this.manager.swiperTask.getUpdateKV().get(eventName);
                // A check-card state clears the task and then goes through the checks below like
                // any other state.
                if (PayCallStateListener.ID_CHECK_CARD.equals(state)) {
                    this.manager.swiperTask.clear();
                }
                if (state != null && PayCallStateListener.ID_ERROR.equals(state)) {
                    // Because of the !swipeDone guard above, this flip always yields true, so
                    // later updates are ignored even when resultCode is null and no error is
                    // reported.
                    this.manager.swipeDone = !this.manager.swipeDone;
                    if (resultCode != null) {
                        this.manager.listener.onErrorStateCall(ResultCodes.SDK00.getSDKType(resultCode.getSdkType()));
                        this.manager.stopSwipe();
                        this.manager.clear();
                    }
                } else if (state != null) {
                    // An event name missing from the table maps to null and gets no report.
                    this.manager.listener.onStateCall(state, data);
                }
            }
        }
    }
}
