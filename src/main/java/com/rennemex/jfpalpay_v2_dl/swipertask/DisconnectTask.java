/*
 * SwiperTask.disconnectSwipe runs this on its own thread to disconnect a loaded adapter; any
 * exception is swallowed.
 */
package com.rennemex.jfpalpay_v2_dl.swipertask;

class DisconnectTask implements Runnable {
    final SwiperTask task ;

    DisconnectTask(SwiperTask task) {
        this.task = task ;
    }

    @Override
    public void run() {
        try {
            if(null != task.adapter) {
                task.adapter.disconnectSwipe();
            }
        } catch (Exception e) {

        }
    }
}
