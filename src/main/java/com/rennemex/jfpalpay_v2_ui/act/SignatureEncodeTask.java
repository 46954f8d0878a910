package com.rennemex.jfpalpay_v2_ui.act;

import com.rennemex.jfpalpay_v2_ui.util.BitmapUtils;
import com.rennemex.jfpalpay_v2_ui.util.DataEncoder;
import com.sensetime.utils.OcrUtils;

/**
 * Runs off the UI thread and hands the encoded signature back through signHandler as message 10.
 */
class SignatureEncodeTask implements Runnable {

    final HandSignActivity activity;

    SignatureEncodeTask(HandSignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        byte[] bytes = OcrUtils.getContent(BitmapUtils.captureView(activity.gestureView, null, -1, -1));
        String signature = DataEncoder.encode(bytes);
        // Stores the compressed bytes, not the encoded string. The success screen decodes these.
        activity.payInfo.setSignatureData(bytes);
        activity.signHandler.obtainMessage(10, signature).sendToTarget();
    }
}
