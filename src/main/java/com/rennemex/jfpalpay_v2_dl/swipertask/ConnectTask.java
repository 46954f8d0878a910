/*
 * SwiperTask.connect runs this on a new thread to connect the loaded adapter. If there is no
 * adapter, it reports "连接失败" to the listener. Exceptions thrown by connect are only printed.
 */
package com.rennemex.jfpalpay_v2_dl.swipertask;

import com.rennemex.jfpalpay_v2_dl.bean.DLBean;
import com.rennemex.jfpalpay_v2_ui.util.Logger;

class ConnectTask implements Runnable {
    final SwiperTask task ;
    final DLBean bean ;
    final CSwiperListener listener ;

    ConnectTask(SwiperTask task , DLBean bean , CSwiperListener listener) {
        this.task = task ;
        this.bean = bean ;
        this.listener = listener ;
    }

    @Override
    public void run() {
        try {
            if(null != task.adapter) {
                Logger.log("连接蓝牙地址:%s",bean.getDescription()[1]);
                // The address is the second "&"-separated part of the description, which
                // getDLModel stored.
                task.adapter.connect(bean.getDescription()[1]);
            } else {
                Logger.log("构造刷卡器对象失败");
                listener.onError(-1, "连接失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
