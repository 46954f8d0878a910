/*
 * Holds an NFC adapter and an intent filter, both created on first use, and registers foreground
 * dispatch so IsoDep tags are routed to the calling activity.
 */
package com.rennemex.jfpalpay_v2_ui.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;

public final class NfcForegroundHelper {
    private NfcAdapter adapter;
    private IntentFilter[] filters;

    /**
     * Sends IsoDep tech-discovered intents to this activity while it is in the foreground. Does
     * nothing without an NFC adapter, and any exception is only logged.
     */
    public void enableNfcDispatch(Activity activity) {
        try {
            if (filters == null) {
                IntentFilter filter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED, "*/*");
                filters = new IntentFilter[]{filter};
            }
            if (adapter == null) {
                adapter = NfcAdapter.getDefaultAdapter(activity);
            }
            if (adapter == null || filters == null)
                return;
            // SINGLE_TOP targets the already running activity, so a tag arrives as a new intent to
            // it rather than starting another copy.
            final Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pi = PendingIntent.getActivity(activity, 0, intent, 0);
            adapter.enableForegroundDispatch(activity, pi, filters, new String[][]{{IsoDep.class.getName()}});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
