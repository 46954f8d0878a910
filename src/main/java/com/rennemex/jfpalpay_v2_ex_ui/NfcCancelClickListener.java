/*
 * Handles the cancel button of NfcActivity's NFC dialog by handing SDK01 and the activity's
 * current pay type to finishWithCodeType.
 */
package com.rennemex.jfpalpay_v2_ex_ui;

import android.content.DialogInterface;

import com.rennemex.jfpalpay_v2_ui.request.ResultCodes;

class NfcCancelClickListener implements DialogInterface.OnClickListener {
    private final NfcActivity activity;

    NfcCancelClickListener(NfcActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishWithCodeType(ResultCodes.SDK01, activity.payInfo.getPayType());
    }
}
