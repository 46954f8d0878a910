package com.rennemex.jfpalpay_v2_dl.swipertask;

class SwipeTask implements Runnable {
    final SwiperTask task ;
    final String amt;
    final String pwdType;
    final byte[] pwdData ;

    SwipeTask(SwiperTask task , String amt , String pwdType , byte[] pwdData) {
        this.task = task ;
        this.amt = amt ;
        this.pwdType = pwdType ;
        this.pwdData = pwdData ;
    }

    @Override
    public void run() {
        try {
            // A missing adapter is swallowed like any adapter failure, with no callback, so only
            // the timeout timer reports the outcome.
            if(null == task.adapter) {
                throw new Exception();
            }
            task.adapter.swipeCard(amt , pwdType , pwdData);
        } catch (Exception e) {

        }
    }
}
