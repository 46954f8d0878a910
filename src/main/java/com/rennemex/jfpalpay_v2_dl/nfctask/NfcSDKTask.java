/*
 * Public final NFC task whose overrides each pass straight through to NfcTask, so opening, reading
 * and disabling behave exactly as there.
 */
package com.rennemex.jfpalpay_v2_dl.nfctask;

import android.content.Context;
import android.content.Intent;

import com.rennemex.jfpalpay_v2_dl.bean.DLBean;
import com.welvalia.contract.DLContract;

public final class NfcSDKTask extends NfcTask {

    /**
     * The super constructor starts the background plugin load that openNFC later waits for.
     */
    public NfcSDKTask(Context context, DLBean dlBean) {
        super(context,dlBean);
    }

    @Override
    public void disableNFC(Context context) {
        super.disableNFC(context);
    }

    @Override
    public void nfcReadCard(Intent intent,String amount, String transType,DLContract.NFCTaskImpl.NfcListener listener) {
        super.nfcReadCard(intent,amount,transType,listener);
    }

    @Override
    public int openNFC(Context context) {
        return super.openNFC(context);
    }
}
