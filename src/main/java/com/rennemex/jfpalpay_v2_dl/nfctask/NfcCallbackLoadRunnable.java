/*
 * Runs on the thread started by the NfcTask constructor and loads the NFC plugin class named by
 * the bean as an NfcTaskCallback, storing it in the owner's callback field. openNFC joins this
 * thread before reading callback. A failed load only prints the exception and leaves callback
 * null.
 */
package com.rennemex.jfpalpay_v2_dl.nfctask;

import android.content.Context;

import com.rennemex.jfpalpay_v2_dl.bean.DLBean;
import com.welvalia.contract.DLContract;

class NfcCallbackLoadRunnable implements Runnable{



    final NfcTask owner;
    final Context context;
    final DLBean bean;

    NfcCallbackLoadRunnable(NfcTask owner,Context context, DLBean bean) {
        this.owner = owner;
        this.context = context;
        this.bean = bean;
    }

    @Override
    public void run() {
        try {
            owner.callback = owner.loadJar(context,bean.getFileName(), bean.getClassName(),
                    DLContract.NFCTaskImpl.NfcTaskCallback.class, false, null);
            if (owner.callback == null) {
                Error e = new Error("NFC对象构建失败.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
