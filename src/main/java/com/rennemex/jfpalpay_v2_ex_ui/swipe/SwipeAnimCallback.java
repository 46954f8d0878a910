/*
 * Ties the selection animation to the screen. Each progress value scales and shifts the
 * containers, and a state change shows the pairing hint and starts the connect with the chosen
 * device.
 */
package com.rennemex.jfpalpay_v2_ex_ui.swipe;

import android.text.Html;

import com.rennemex.jfpalpay_v2_ui.RenneMexPay;

class SwipeAnimCallback implements SwipeAnimator.ProgressListener {
    final SwipeCardActivity activity;

    SwipeAnimCallback(SwipeCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(float progress) {
        // Grows the container from normal size to double. Progress 0.5 gives scale 1.5 and half of
        // containerOffsetY as translation.
        activity.swipeContainer.setScaleX((float) (1.0 + progress * 1.0));
        activity.swipeContainer.setScaleY((float) (1.0 + progress * 1.0));
        activity.swipeContainer.setTranslationY(activity.containerOffsetY * progress);
        activity.showContainer.setTranslationY(activity.showOffsetY * progress);
    }

    @Override
    public boolean isReversed() {
        return false;
    }

    @Override
    public void onStateChanged(boolean animating) {
        activity.descText.setAlpha(1);
        activity.descText.setText(Html.fromHtml(
            "</font>首次连接请"
                + "<font color=\"red\">"
                + "<u>下拉通知栏或点击此处</u>"
                + "</font>进行蓝牙配对"
        ));
        activity.descText.setOnClickListener(
            new ConnectClickListener(this)
        );
        activity.descText.setClickable(true);
        // selectedDevice is set in onItemClick before the animation starts.
        activity.payInfo.setBlInfo(activity.selectedDevice);
        RenneMexPay.getInstance().connect(activity, activity.payInfo, activity.payStateCallback);
    }
}
