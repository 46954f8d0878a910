/*
 * Wraps an NfcSDKTask made in the constructor and forwards NFC open, close and card-read calls to
 * it. readCard hands the task the order amount and trade data, together with an NfcPayListener
 * that carries the pay info, context and state listener. openNfc returns the task's value, or -1
 * when there is no task.
 */
package com.rennemex.jfpalpay_v2_ui.paytask;

import android.content.Context;
import android.content.Intent;

import com.rennemex.jfpalpay_v2_dl.bean.DLBean;
import com.rennemex.jfpalpay_v2_dl.nfctask.NfcSDKTask;
import com.rennemex.jfpalpay_v2_ui.PayCallStateListener;
import com.rennemex.jfpalpay_v2_ui.bean.SDKPayInfo2;

public final class NfcPayHelper {
    private NfcSDKTask nfcTask;

    public NfcPayHelper(Context context, DLBean dlBean) {
        if (this.nfcTask == null) {
            this.nfcTask = new NfcSDKTask(context, dlBean);
        }
    }

    public void disableNfc(Context context) {
        if (this.nfcTask != null) {
            this.nfcTask.disableNFC(context);
        }
    }

    public void readCard(Context context, Intent intent, SDKPayInfo2 payInfo, PayCallStateListener stateListener) {
        if (this.nfcTask != null) {
            this.nfcTask.nfcReadCard(intent, payInfo.getOrderInfo().getAmount(), payInfo.getTradeData(), new NfcPayListener(this, payInfo, context, stateListener));
        }
    }

    public int openNfc(Context context) {
        if (this.nfcTask != null) {
            return this.nfcTask.openNFC(context);
        }
        return -1;
    }
}
