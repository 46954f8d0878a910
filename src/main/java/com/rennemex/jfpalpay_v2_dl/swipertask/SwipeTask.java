/*
 * SwiperTask.swipeCard runs this on a new thread to pass the work key, vendor code and master key
 * to the adapter.
 */
package com.rennemex.jfpalpay_v2_dl.swipertask;

class SwipeTask implements Runnable {
    final SwiperTask task ;
    final String workKey;
    final String vendorCode;
    final byte[] masterKey ;

    SwipeTask(SwiperTask task , String workKey , String vendorCode , byte[] masterKey) {
        this.task = task ;
        this.workKey = workKey ;
        this.vendorCode = vendorCode ;
        this.masterKey = masterKey ;
    }

    @Override
    public void run() {
        try {
            if(null == task.adapter) {
                // The exception is swallowed, so nothing is reported here; only the timeout timer
                // that swipeCard started will later notify the listener.
                throw new Exception();
            }
            task.adapter.swipeCard(workKey , vendorCode , masterKey);
        } catch (Exception e) {

        }
    }
}
