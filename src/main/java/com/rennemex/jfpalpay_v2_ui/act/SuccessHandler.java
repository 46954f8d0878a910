/*
 * Receives message 10 from BitmapSaveTask on the activity's looper, carrying the saved slip's
 * path, and completes the save. It asks the media scanner to index the file, shows and keeps the
 * hint text, and reports SDK00 with the original response message; other codes are ignored.
 */
package com.rennemex.jfpalpay_v2_ui.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rennemex.jfpalpay_v2_ui.request.ResultCodes;

import java.io.File;

class SuccessHandler extends Handler {

    final SuccessActivity activity;

    SuccessHandler(SuccessActivity activity, Looper myLooper) {
        super(myLooper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // The message carries the path of the saved slip image.
            case 10:
                String pathName = (String) msg.obj;
                activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(pathName))));
                activity.showToast(activity.albumHint + pathName + activity.viewSlipText);
                // Keeping the text lets later save taps repeat it, because saving stays true after
                // a successful save.
                activity.savedMessage = activity.albumHint + pathName + activity.viewSlipText;
                activity.sendPayResult(ResultCodes.SDK00.getCode(), activity.getIntent().getStringExtra("com.rennemex.jfpalpay.response"));
                break;
        }
    }
}
