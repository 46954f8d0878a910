/*
 * Handles one discovered NFC tag on its own thread, started by nfcReadCard.
 */
package com.rennemex.jfpalpay_v2_dl.nfctask;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

import com.welvalia.contract.DLContract;

class NfcTagReadRunnable implements Runnable {

    final NfcTask owner;
    final String amount;
    final String transType;
    final Intent intent;
    final DLContract.NFCTaskImpl.NfcListener listener;

    NfcTagReadRunnable(NfcTask owner, String amount, String transType, Intent intent, DLContract.NFCTaskImpl.NfcListener listener) {
        this.owner = owner;
        this.amount = amount;
        this.transType = transType;
        this.intent = intent;
        this.listener = listener;
    }

    @Override
    public void run() {

        // Pads the amount to 12 characters, so 100 becomes 000000000100.
        String paddedAmount = owner.convertMoneyTo12(amount);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // Without a tag in the intent or a loaded callback, nothing happens and the listener is
        // never called; otherwise the callback is reset before each trade.
        if (tag != null && owner.callback != null) {
            owner.callback.reset();
            owner.callback.nfcTrade(tag, paddedAmount, transType, listener);
        }
    }
}
