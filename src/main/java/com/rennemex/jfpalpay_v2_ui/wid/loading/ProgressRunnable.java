/*
 * Animation loop run on its own thread by ProgressView.start: until stopped is set, every
 * frameDelay ms it rotates the arc by angleStep, wrapping to 0 once at 360, adjusts the sweep, and
 * sends an empty message with what -1 to the view's handler.
 */
package com.rennemex.jfpalpay_v2_ui.wid.loading;

class ProgressRunnable implements Runnable{
    final ProgressView view;

    ProgressRunnable(ProgressView view){
        this.view =view;
    }

    @Override
    public void run() {
        while (!view.stopped) {
            view.running = true;
            try {
                //每帧间隔30毫秒
                Thread.sleep(view.frameDelay);
                if (view.startAngle >= view.fullCircle) {
                    view.startAngle = 0;
                }
                view.startAngle += view.angleStep;

                // The sweep oscillates between 90 and 300 in steps of 5: from 300 it falls 295,
                // 290 … 90, then expanding flips and it climbs back to 300.
                if (view.sweepAngle <= view.minSweep) {
                    //缩到最小角度后开始扩张
                    view.expanding = true;
                } else if (view.sweepAngle >= view.maxSweep) {
                    //扩到最大角度后开始收缩
                    view.expanding = false;
                    view.sweepAngle = view.maxSweep;
                }

                if (!view.expanding && view.sweepAngle > view.minSweep && view.sweepAngle <= view.maxSweep) {
                    view.sweepAngle -= view.sweepStep;
                } else if (view.expanding && view.sweepAngle <= view.maxSweep) {
                    view.sweepAngle += view.sweepStep;
                }
                view.handler.sendEmptyMessage(-1);
            } catch (Exception e) {

            }
        }
        view.running = false;
    }
}
