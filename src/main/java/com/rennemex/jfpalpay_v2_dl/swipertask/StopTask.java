/*
 * SwiperTask.stopSwipe runs this after cancelling the timer; it stops swiping before disconnecting
 * and swallows any exception.
 */
package com.rennemex.jfpalpay_v2_dl.swipertask;

class StopTask implements Runnable {
    final SwiperTask task ;

    StopTask(SwiperTask task) {
        this.task = task ;
    }

    @Override
    public void run() {
        try {
            if(null != task.adapter) {
                task.adapter.stopSwipe();
                task.adapter.disconnectSwipe();
            }
        } catch (Exception e) {

        }
    }
}
