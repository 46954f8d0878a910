package com.rennemex.jfpalpay_v2_ui.wid.loading;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Redraws the spinner on its looper for each frame (message -1) of ProgressRunnable.
 */
class ProgressHandler extends Handler {
    final ProgressView view;

    ProgressHandler(ProgressView view, Looper looper) {
        super(looper);
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == -1) {
            view.invalidate();
        }
    }
}
