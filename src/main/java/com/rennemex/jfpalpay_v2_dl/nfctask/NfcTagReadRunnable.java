package com.rennemex.jfpalpay_v2_dl.nfctask;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Parcelable;

import com.welvalia.contract.DLContract;

class NfcTagReadRunnable implements Runnable {

    final NfcTask owner;
    final String amout;
    final String transType;
    final Intent intent;
    final DLContract.NFCTaskImpl.NfcListener listener;

    NfcTagReadRunnable(NfcTask owner, String amout, String transType, Intent intent, DLContract.NFCTaskImpl.NfcListener listener) {
        this.owner = owner;
        this.amout = amout;
        this.transType = transType;
        this.intent = intent;
        this.listener = listener;
    }

    @Override
    public void run() {

        // The amount is left-padded with zeros to 12 characters before it goes to the plugin.
        String jEPMoney = owner.convertMoneyTo12(amout);
        String jtransType = transType;
        Parcelable p = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        Tag tag = null;
        if (p != null) {
            tag = (Tag) p;
        }
        // Without a tag in the intent or a loaded callback, the read is dropped and the listener
        // is never called.
        if (tag != null && owner.callback != null) {
            // The plugin is reset before every trade.
            owner.callback.reset();
            owner.callback.nfcTrade(tag, jEPMoney, jtransType, listener);
        }
    }
}
