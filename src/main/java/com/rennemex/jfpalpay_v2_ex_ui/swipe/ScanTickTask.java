package com.rennemex.jfpalpay_v2_ex_ui.swipe;

import java.util.TimerTask;

/**
 * Runs on the Timer thread. It only adds to elapsed and posts message 0xa100, leaving UI work to
 * the handler's looper.
 */
class ScanTickTask extends TimerTask {
    final IconSwipeAnimator owner;

    ScanTickTask(IconSwipeAnimator owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Locked with the handler's reset, so neither the tick nor the reset is lost.
        synchronized (owner) {
            owner.elapsed += owner.tickPeriod;
        }
        owner.handler.sendEmptyMessage(0xa100);
    }
}
