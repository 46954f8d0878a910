/*
 * Dialog button handler that opens the system NFC settings screen from the given activity,
 * whichever button index it receives.
 */
package com.rennemex.jfpalpay_v2_ex_ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Handles the dialog's "去打开" button: opens the system NFC settings.
 */
class OpenNfcClickListener implements DialogInterface.OnClickListener {
    private final NfcActivity activity;

    OpenNfcClickListener(NfcActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The activity, not the dialog, starts the settings screen, so it opens as part of that
        // activity's task.
        activity.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
    }
}
