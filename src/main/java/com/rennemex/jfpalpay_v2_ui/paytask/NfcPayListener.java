/*
 * Receives the NFC card-read result, stores the card part in the pay info, opens the PIN screen
 * and reports the read as complete; progress messages passed to UI are ignored.
 */
package com.rennemex.jfpalpay_v2_ui.paytask;

import android.content.Context;
import android.content.Intent;

import com.rennemex.jfpalpay_v2_ui.PayCallStateListener;
import com.rennemex.jfpalpay_v2_ui.act.PasswordActivity;
import com.rennemex.jfpalpay_v2_ui.bean.SDKPayInfo2;
import com.rennemex.jfpalpay_v2_ui.request.ResultCodes;
import com.welvalia.contract.DLContract;

class NfcPayListener implements DLContract.NFCTaskImpl.NfcListener {
    final NfcPayHelper helper;
    final SDKPayInfo2 payInfo;
    final Context context;
    final PayCallStateListener callback;

    NfcPayListener(NfcPayHelper helper, SDKPayInfo2 payInfo, Context context, PayCallStateListener callback) {
        this.helper = helper;
        this.payInfo = payInfo;
        this.context = context;
        this.callback = callback;
    }

    @Override // com.welvalia.contract.DLContract.NFCTaskImpl.NfcListener
    public void UI(String message) {
    }

    @Override // com.welvalia.contract.DLContract.NFCTaskImpl.NfcListener
    public void completed(Object... result) {
        try {
            // The first result must be a String of parts separated by &, and the second part
            // becomes the card data: "a&b&c" gives "b", while text without an & fails at parts[1].
            String data = (String) result[0];
            String[] parts = data.split("&");
            this.payInfo.setCardData(parts[1]);
            Intent intent = new Intent(this.context, PasswordActivity.class);
            // NEW_TASK lets the PIN screen start from a context that may not be an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.rennemex.jfpalpay.payModel", this.payInfo);
            this.context.startActivity(intent);
            if (this.callback != null) {
                this.callback.onStateCall(PayCallStateListener.ID_NFC_READ_CARD_COMPLETE, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.callback != null) {
                this.callback.onErrorStateCall(ResultCodes.SDK14);
            }
        }
    }
}
