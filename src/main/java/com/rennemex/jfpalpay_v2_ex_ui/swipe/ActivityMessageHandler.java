/*
 * Runs on the looper it is given and turns payment state messages from PayStateCallback into
 * changes on SwipeCardActivity: voice prompts, the spinning scan image, the Bluetooth scan start,
 * the status text and the icon view in the swipe container. Each message carries a String array
 * whose first element is the state id. Ids that match none of the branches are ignored.
 */
package com.rennemex.jfpalpay_v2_ex_ui.swipe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rennemex.jfpalpay_v2_ui.PayCallStateListener;

class ActivityMessageHandler extends Handler {
    final SwipeCardActivity activity;

    ActivityMessageHandler(SwipeCardActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // msg.obj must be a String array built like PayStateCallback.onStateCall builds it, with
        // the state id first and the extra data second; any other object makes this cast throw.
        String[] states = (String[]) msg.obj;
        String status = states[0];
        if (PayCallStateListener.ID_ORDER_AUTH.equals(status)) {
            activity.playWaitSwipePrompt();
        } else if (PayCallStateListener.ID_ORDER_AUTH_SUCCESS.equals(status)) {
            //请选择蓝牙设备
            activity.stopPrompt();
            activity.playSelectBluetoothPrompt();
            // Spins the scan image one full turn per 4000 ms and repeats until onItemClick clears
            // the animation.
            SwipeAnimator.getInstance().startRotation(activity.scanImage, 4000, false);
            activity.scanController.startScanDevice();
        } else if (PayCallStateListener.ID_AWAIT_SWIPE_CARD.equals(status)) {// 设备连接成功  请插卡或云闪付
            activity.stopPrompt();
            activity.playCardReadPrompt();
            activity.descText.setClickable(false);
            activity.descText.setText("连接成功，请插卡或云闪付");
            // waitingFrames holds one image, so buildAnimation shows it without animating. A null
            // from tryCreateFrameView leaves the container unchanged, because showInContainer
            // skips null.
            activity.showInContainer(
                activity.iconAnimator.tryCreateFrameView(
                    activity, activity.waitingFrames, false
                )
            );
        } else if (PayCallStateListener.ID_CHECK_CARD.equals(status)) {
            // Flips the flag rather than setting it. Starting from true, the first check-card
            // message disables cancel by back key and title button, and a second one enables it
            // again.
            activity.cancelEnabled = !activity.cancelEnabled;
            activity.showInContainer(
                activity.iconAnimator.tryCreateFrameView(
                    activity, activity.iccFrames, true
                )
            );
            activity.descText.setText("正在检测IC卡");
        } else if (PayCallStateListener.ID_SWIPE_CARD_COMPLETE.equals(status)) {
            activity.iconAnimator.stop();
        }
    }
}
