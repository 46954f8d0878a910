/*
 * SwiperTask sets this up for 30000 ms with 1000 ms ticks and restarts it on each swipeCard. When
 * it finishes, it posts onSwipeCardTimeout with SDK10 to the current listener.
 */
package com.rennemex.jfpalpay_v2_dl.swipertask;

import android.os.CountDownTimer;

class SwipeTimeoutTimer extends CountDownTimer{
    final SwiperTask task;

    SwipeTimeoutTimer(SwiperTask task , long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.task = task ;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (task.listener != null) {
            task.listener.update("onSwipeCardTimeout", SwiperResultCodes.SDK10);
        }
    }
}
