package com.rennemex.jfpalpay_v2_ui.act;

import android.view.ViewGroup;

/**
 * Posted to the slip's left image once laid out: stretches it along the slip's content.
 */
class LeftImageTask implements Runnable {
    final SuccessActivity activity;

    LeftImageTask(SuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ViewGroup.LayoutParams params = activity.leftImage.getLayoutParams();
        params.height = activity.contentLayout.getHeight();
        activity.leftImage.setLayoutParams(params);
    }
}
