/*
 * Sets the success screen's signature image from the signature bytes held on payInfo; it is posted
 * to that image view, so it runs on the UI thread.
 */
package com.rennemex.jfpalpay_v2_ui.act;

import com.rennemex.jfpalpay_v2_ui.util.BitmapUtils;

class SignatureImageLoader implements Runnable {

    final SuccessActivity activity;

    SignatureImageLoader(SuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.signatureImage.setImageBitmap(BitmapUtils
                .decodeBitmap(activity.payInfo.getSignatureData()));
    }

}
